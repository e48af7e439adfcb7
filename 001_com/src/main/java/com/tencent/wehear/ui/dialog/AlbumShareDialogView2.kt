/*
 * Builds a share dialog as a coordinator layout, with a scroll view holding a ViewPager2 of share
 * option pages above a bottom sheet panel of share items. The panel is assembled through a builder
 * with link, poster, image and report items, plus an option view tied to the pager when track
 * sharing is allowed. Item clicks go to the listener together with the option view's track-sharing
 * flag. Sliding the sheet fades the pager area, and hiding the sheet dismisses the dialog. The
 * pager stays empty until updateOptions supplies its pages.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.wehear.R
import app.activity.LogTagOwner
import g.g.a.m.f
import g.g.a.m.h
import g.g.a.m.m
import g.g.a.m.n
import g.g.a.s.k

class AlbumShareDialogView2(
    context: Context,
    private val canShareTrack: Boolean,
    private val selectToTrackIfNeeded: Boolean
) : BaseShareDialogView(context), LogTagOwner {

    /**
     * The adapter's callback dismisses the dialog through the listener, if one is set.
     */
    private val shareOptionAdapter: ShareOptionAdapter = ShareOptionAdapter{
        listener?.dismiss()
    }
    private val pager: ViewPager2

    /**
     * Null when canShareTrack is false, so item clicks then pass null as the track flag.
     */
    private val optionView: AlbumShareOptionView?

    override val bottomSheetPanel: ShareDialogBottomPanel

    private val bottomSheetBehavior: BottomSheetBehavior<ShareDialogBottomPanel>

    init {
        pager = ViewPager2(context).apply {
            id = View.generateViewId()
            adapter = shareOptionAdapter
        }
        val builder = ShareDialogPanelBuilder(context)
        builder.addItem(LinkShareItem(context), 0)
        builder.addItem(PosterShareItem(context), 0)
        builder.addItem(ImageShareItem(context), 0)
        builder.addItem(ReportItem(context), 0)
        optionView = if (canShareTrack) {
            AlbumShareOptionView(context, listOf("分享专辑", "分享节目")).apply {
                layoutParams = LinearLayout.LayoutParams(m(), n())
                optionContainer.setupWithViewPager(pager)
            }.also {
                builder.addTopView(it)
            }
        } else {
            null
        }
        builder.setOnItemClickListener {
            listener?.onOptionSelected(it, optionView?.showShareTrack)
        }
        bottomSheetPanel = ShareDialogBottomPanel(context, builder)
        fitsSystemWindows = true
        scrollView.h {
            c(R.attr.ws_theme_bg_color_more_fake_translucent)
        }
        addView(scrollView, CoordinatorLayout.LayoutParams(m(), m()).apply {
            behavior = object : CoordinatorLayout.Behavior<NestedScrollView>() {
                override fun e(
                    parent: CoordinatorLayout,
                    child: NestedScrollView,
                    dependency: View
                ): Boolean {
                    // The scroll view depends only on the bottom sheet panel, so it is laid out
                    // again whenever the panel changes.
                    return dependency == bottomSheetPanel
                }

                // keeps the pager clear of the part covered by the bottom sheet
                override fun onMeasureChild(
                    parent: CoordinatorLayout,
                    child: NestedScrollView,
                    parentWidthMeasureSpec: Int,
                    widthUsed: Int,
                    parentHeightMeasureSpec: Int,
                    heightUsed: Int
                ): Boolean {
                    // Example: a panel measured at 600 with bottom padding 100 gives 500, and the
                    // scroll view's bottom padding becomes 500 minus f(40).
                    val availableHeight =
                        bottomSheetPanel.measuredHeight - bottomSheetPanel.paddingBottom
                    // Padding is changed only when it differs, so repeated measure passes do not
                    // reapply the same value.
                    if (scrollView.paddingBottom != availableHeight - this@AlbumShareDialogView2.f(40)) {
                        scrollView.k(availableHeight - this@AlbumShareDialogView2.f(40))
                    }
                    // Returning false leaves measuring the child to the coordinator's default.
                    return false
                }
            }
        })
        scrollView.addView(pager, FrameLayout.LayoutParams(m(), m()).apply {
            gravity = Gravity.CENTER
        })
        bottomSheetBehavior = BottomSheetBehavior<ShareDialogBottomPanel>().apply {
            l0(-1)
            o0(true)
            k0(true)
            h0(true)
        }
        addView(
            bottomSheetPanel,
            CoordinatorLayout.LayoutParams(
                m(),
                n()
            ).apply {
                behavior = bottomSheetBehavior
            }
        )
        bottomSheetBehavior.M(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                Log.i(TAG, "slide: $slideOffset")
                // The offset runs from -1 when hidden to 0 when collapsed, so alpha goes from 0 up
                // to 1 as the sheet rises.
                scrollView.alpha = slideOffset+1
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Swiping the sheet away closes the whole dialog.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    listener?.dismiss()
                }
            }
        })
    }

    /**
     * Replaces the pager's pages, then jumps without animation to index 1, the second page, only
     * when both track flags are set.
     */
    fun updateOptions(options: List<ShareOptionPage>) {
        shareOptionAdapter.setData(options)
        if (canShareTrack && selectToTrackIfNeeded) {
            pager.setCurrentItem(1, false)
        }
    }
}
