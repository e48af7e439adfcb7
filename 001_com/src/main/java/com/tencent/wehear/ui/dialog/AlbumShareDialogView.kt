/*
 * Assembles a share dialog in a coordinator layout: a scroll view holding the preview pager, a
 * bottom panel of share targets, and a centered loading spinner started at once. The share targets
 * depend on contentType, on whether Weibo is installed and on hasAlbumTab, which also adds two
 * tabs bound to the pager. A chosen target reaches listener together with the bitmap of the page
 * on screen. When useBottomSheet is true the panel slides as a bottom sheet, fading the preview as
 * it goes down and dismissing the dialog once hidden.
 */
package com.tencent.wehear.ui.dialog

import app.theme.separatorTint
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import compat.ColorResources
import dimen.DimenUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import app.unlock.CardShareMenuItem
import app.unlock.MomentsShareOption
import app.unlock.OtherShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.SaveToAlbumItem
import app.unlock.TrackMenuBuilder
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import views.applySkin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.qmuiteam.qmui.util.QMUIViewHelper
import album.share.AlbumShareUtils
import of.AppScope

@SuppressLint("ViewConstructor")
class AlbumShareDialogView(
    context: Context,
    private val hasAlbumTab: Boolean,
    private val hasEpisodeTab: Boolean,
    contentType: String?,
    defaultIndex: Int,
    useBottomSheet: Boolean
) : CommonShareDialogView(context, 12) {

    private var albumOptionView: AlbumShareOptionView? = null

    /**
     * Property initializers and the init block run in the order written, so optionsLayout exists
     * before bottomSheetPanel wraps it, and both exist when init sets up the layout behavior.
     */
    private val optionsLayout = TrackMenuBuilder(context).apply {
        // Save-to-album is offered only for "image" content and the card item only for "h5".
        if (contentType == "image") {
            addMenuItem(SaveToAlbumItem(context))
        }
        addMenuItem(WechatShareMenuItem(context))
        addMenuItem(MomentsShareOption(context))
        if (AlbumShareUtils.isWeiboInstalled(context)) {
            addMenuItem(WeiboShareOption(context))
        }
        addMenuItem(PrivateMessageShareOption(context))
        if (contentType == "h5") {
            addMenuItem(CardShareMenuItem(context))
        }
        addMenuItem(OtherShareOption(context))
        if (hasAlbumTab) {
            // Binding the two tabs to viewPager keeps the selected tab and the shown page in step;
            // the 10 dp strip added after them carries a 1-pixel top divider.
            val aOptionView = AlbumShareOptionView(context, listOf("分享专辑", "分享节目"))
            aOptionView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            aOptionView.optionContainer.setupWithViewPager(viewPager)
            albumOptionView = aOptionView
            addView(aOptionView)

            QMUILinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtils.dpToPx(this, 10)
                )
                onlyShowTopDivider(0, 0, 1, ColorResources.ColorCompat.getColor(context, R.color.wh_skin_support_color_00_10))
                applySkin { separatorTint(R.attr.wh_skin_support_color_separator) }
            }.also {
                addView(it)
            }
        }
    }.apply {
        // The picked action is passed on only when the pager's current page has a bitmap;
        // getOrNull skips the call on an empty list or on an index past its end.
        callback = {
            val bitmap = adapter.currentList.getOrNull(viewPager.currentItem)
            if (bitmap != null) {
                listener?.onAction(it, bitmap)
            }
        }
    }

    override val bottomSheetPanel: ShareDialogBottomPanel = ShareDialogBottomPanel(context, optionsLayout)

    /** True while the episode tab is picked, so the share goes out as the episode, not the album. */
    fun isH5ShareEnabled(): Boolean = albumOptionView?.showShareTrack == true

    override fun showShareImages(bitmaps: List<Bitmap>) {
        super.showShareImages(bitmaps)
        // Only with both tabs, and only when at least two bitmaps arrived, the pager jumps without
        // animation to page 1, matching tab 1 selected in init; the jump runs on AppScope 10 ms
        // after the superclass has shown the images.
        if (hasAlbumTab && hasEpisodeTab) {
            AppScope.scope.launch {
                delay(10)
                if (bitmaps.size > 1) {
                    viewPager.setCurrentItem(1, false)
                }
            }
        }
    }

    init {
        addView(scrollView, CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            // Keeps the preview clear of the visible part of the bottom panel
            behavior = object : CoordinatorLayout.Behavior<NestedScrollView>() {
                override fun layoutDependsOn(
                    parent: CoordinatorLayout,
                    child: NestedScrollView,
                    dependency: View
                ): Boolean {
                    return dependency == bottomSheetPanel
                }

                override fun onMeasureChild(
                    parent: CoordinatorLayout,
                    child: NestedScrollView,
                    parentWidthMeasureSpec: Int,
                    widthUsed: Int,
                    parentHeightMeasureSpec: Int,
                    heightUsed: Int
                ): Boolean {
                    // The preview's bottom padding is the panel height without its own bottom
                    // padding, less 40 dp; for example, a 600 px panel with 60 px bottom padding
                    // at 3x density gives 540 - 120 = 420 px.
                    val panelHeight = bottomSheetPanel.measuredHeight - bottomSheetPanel.paddingBottom
                    // Padding is set only when it changes, since setting it on each measure would
                    // request layout again; returning false lets the coordinator measure the child
                    // as usual.
                    if (scrollView.paddingBottom != panelHeight - DimenUtils.dpToPx(this@AlbumShareDialogView, 40)) {
                        QMUIViewHelper.setPaddingBottom(
                            scrollView,
                            panelHeight - DimenUtils.dpToPx(this@AlbumShareDialogView, 40)
                        )
                    }
                    return false
                }
            }
        })
        scrollView.addView(viewPager, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        )
        if (useBottomSheet) {
            behavior = BottomSheetBehavior<ShareDialogBottomPanel>().apply {
                // -1 is the library's automatic peek height; with skipCollapsed and hideable set,
                // a drag down goes straight to hidden.
                setPeekHeight(-1)
                isFitToContents = true
                isHideable = true
                skipCollapsed = true
            }
            addView(
                bottomSheetPanel,
                CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { lp ->
                    lp.behavior = behavior
                }
            )
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        listener?.dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // slideOffset runs from 0 when collapsed to -1 when hidden, so the preview
                    // fades from opaque to clear; halfway, at -0.5, the alpha is 0.5.
                    scrollView.alpha = slideOffset + 1
                }
            })
            if (hasAlbumTab && hasEpisodeTab) {
                albumOptionView?.optionContainer?.selectTab(1)
            }
        }
        addView(
            mLoadingView,
            CoordinatorLayout.LayoutParams(
                DimenUtils.dpToPx(this, 40),
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        )
        mLoadingView.start()
    }
}
