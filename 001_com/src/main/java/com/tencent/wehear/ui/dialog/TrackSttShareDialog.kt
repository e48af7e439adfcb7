/*
 * Builds a share sheet with a scrollable preview image above a bottom-sheet panel of share
 * options, plus a centred spinner. The spinner runs until updateBitmap supplies the captured
 * image. Option taps are forwarded to listener together with whatever shareBitmap holds at that
 * moment. A custom coordinator behavior keeps the preview's bottom margin tied to the panel's
 * measured height, and sliding the sheet fades the preview. Hiding the sheet dismisses the dialog
 * through listener.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import album.share.AlbumShareUtils
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import app.activity.LogTagOwner
import app.album2.LayoutChangeListener
import app.unlock.MomentsShareOption
import app.unlock.OtherShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.SaveToAlbumItem
import app.unlock.TrackMenuBuilder
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import dimen.DimenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.combo.view.WHLoadingView
import com.qmuiteam.qmui.util.QMUIViewHelper.getDescendantRect

class TrackSttShareDialog(context: Context) : BaseShareDialogView(context), LogTagOwner {

    /**
     * This stays null until updateBitmap runs, so an option tapped while the image is still
     * loading passes null to listener.
     */
    var shareBitmap: Bitmap? = null
    private val scrollContent: FrameLayout
    override val bottomSheetPanel: ShareDialogBottomPanel
    val shareImageView: QMUIRadiusImageView2
    val loadingView: WHLoadingView

    override fun shouldInterceptChildTouch(child: ViewGroup, event: MotionEvent): Boolean {
        // Fills react with shareImageView's bounds relative to child, then returns true only when
        // the touch lies outside those bounds; touches on the preview image give false.
        getDescendantRect(child, shareImageView, react)
        return (react.left > event.x || react.right < event.x || react.top > event.y || react.bottom < event.y)
    }

    val mLoadingView: WHLoadingView get() = loadingView

    init {
        val optionBuilder = TrackMenuBuilder(context)
        optionBuilder.addMenuItem(WechatShareMenuItem(context))
        optionBuilder.addMenuItem(MomentsShareOption(context))
        optionBuilder.addMenuItem(PrivateMessageShareOption(context))
        // Weibo is offered only when it is installed, while the other five options are always
        // added in this order.
        if (AlbumShareUtils.isWeiboInstalled(context)) {
            optionBuilder.addMenuItem(WeiboShareOption(context))
        }
        optionBuilder.addMenuItem(SaveToAlbumItem(context))
        optionBuilder.addMenuItem(OtherShareOption(context))
        // Every option tap forwards its action and the current shareBitmap to listener, and
        // nothing happens while listener is null.
        optionBuilder.callback = { action ->
            listener?.onAction(action, shareBitmap)
        }
        bottomSheetPanel = ShareDialogBottomPanel(context, optionBuilder)

        scrollContent = FrameLayout(context).apply {
            setPadding(0, DimenUtils.dpToPx(this, 30), 0, DimenUtils.dpToPx(this, 30))
        }
        shareImageView = QMUIRadiusImageView2(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            adjustViewBounds = true
            setCornerRadius(DimenUtils.dpToPx(this, 12))
        }
        loadingView = WHLoadingView(context).apply {
            id = View.generateViewId()
        }
        fitsSystemWindows = true

        val horMargin =
            DimenUtils.dpToPx(this, 30)

        // Declaring bottomSheetPanel as a dependency makes the coordinator handle the panel before
        // this scroll view, so the panel's measuredHeight is current inside onMeasureChild.
        addView(scrollView, CoordinatorLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            behavior = object : CoordinatorLayout.Behavior<NestedScrollView>() {
                override fun layoutDependsOn(
                    parent: CoordinatorLayout,
                    child: NestedScrollView,
                    dependency: View
                ): Boolean {
                    return (dependency == bottomSheetPanel)
                }

                override fun onMeasureChild(
                    parent: CoordinatorLayout,
                    child: NestedScrollView,
                    parentWidthMeasureSpec: Int,
                    widthUsed: Int,
                    parentHeightMeasureSpec: Int,
                    heightUsed: Int
                ): Boolean {
                    val bottomPanelHeight =
                        bottomSheetPanel.measuredHeight

                    // The bottom margin is kept at panel height minus 40dp, so the preview area
                    // ends 40dp below the panel's top. For example, a 600px panel at density 3
                    // gives 600 - 120 = 480px. The margin is written only when it differs, and
                    // returning false lets the coordinator measure the child with the updated
                    // margin.
                    if ((scrollView.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin != bottomPanelHeight - DimenUtils.dpToPx(
                            this@TrackSttShareDialog,
                            40
                        )
                    ) {
                        (scrollView.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin =
                            bottomPanelHeight - DimenUtils.dpToPx(this@TrackSttShareDialog, 40)
                    }
                    return false
                }
            }
        })
        scrollView.addView(scrollContent)
        scrollContent.addView(
            shareImageView,
            FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                leftMargin = horMargin
                rightMargin = horMargin
                gravity = Gravity.CENTER
            }
        )

        val bottomSheetBehavior = BottomSheetBehavior<ShareDialogBottomPanel>().apply {
            // A peek height of -1 is BottomSheetBehavior's automatic peek. Because skipCollapsed
            // is set, dragging an expanded sheet down goes straight to hidden.
            setPeekHeight(-1)
            isFitToContents = true
            isHideable = true
            skipCollapsed = true
        }
        addView(
            bottomSheetPanel,
            CoordinatorLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                behavior = bottomSheetBehavior
            })

        val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 when collapsed down to -1 when hidden, so the preview
                // fades as the sheet is dragged away; at -0.5 its alpha is 0.5.
                scrollView.alpha = 1 + slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hiding is possible because isHideable is set, and reaching the hidden state
                // closes the whole dialog through listener.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    listener?.dismiss()
                }
            }
        }
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback)

        shareImageView.addOnLayoutChangeListener(LayoutChangeListener(this, 4))

        // Added last, so it draws above the preview and sits centred over it while loading.
        addView(
            loadingView,
            CoordinatorLayout.LayoutParams(
                DimenUtils.dpToPx(this, 40),
                WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        )

        // The spinner runs from construction until updateBitmap stops it and removes it from
        // layout.
        loadingView.start()
    }

    /** Shows the captured share image and ends the loading state; actions then carry it. */
    fun updateBitmap(bitmap: Bitmap) {
        shareBitmap = bitmap
        shareImageView.setImageBitmap(bitmap)
        loadingView.stop()
        // The spinner is set to GONE, not only stopped, so it no longer covers the centre of the
        // image.
        loadingView.visibility = View.GONE
    }
}
