/*
 * Abstract full-screen viewer that pages through MediaItemInfo entries taken from the launching
 * intent, with page views supplied by subclasses through createItemView. onCreate builds the
 * layout, drops null or empty-url entries, and finishes if none are left; otherwise it jumps to
 * the requested index without animation. An item decoration copies the current image's
 * display-rect top into swipeDisplayTop on each pager draw, and getDragDirection reads it when the
 * swipe-back layout asks which way a drag may go.
 */
package com.tencent.wehear.combo.media

import android.graphics.Canvas
import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.media.grid.MediaItemAdapter
import app.media.grid.MediaItemViewHolder

import dimen.DimenUtils

import com.qmuiteam.qmui.arch.QMUIActivity
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.R

import text.StringUtils

import kotlin.math.abs

abstract class ImageViewerActivity : QMUIActivity() {
    abstract fun createItemView(parent: ViewGroup, viewType: Int): ImageItemView

    // Top of the current image's display rect, refreshed on every draw of the pager
    private var swipeDisplayTop = 0f
    /**
     * Assigned first thing in onCreate; the item decoration also reads it.
     */
    private lateinit var rootLayout: ImageViewerLayout

    open fun createLayout(adapter: MediaItemAdapter): ImageViewerLayout {
        return ImageViewerLayout(this, adapter)
    }

    private val pagerAdapter = object : MediaItemAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaItemViewHolder {
            val view = createItemView(parent, viewType)
            // ViewPager2 requires every page to be MATCH_PARENT in both dimensions, so the
            // subclass view's own layout params are replaced here.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return MediaItemViewHolder(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootLayout = createLayout(pagerAdapter).also {
            setContentView(it)
        }

        overridePendingTransition(R.anim.scale_enter, R.anim.slide_still)

        (intent.getParcelableArrayListExtra<MediaItemInfo?>("arg_img_list")?.filter {
            // The safe-call filter yields null when the extra is missing. isNullOrEmpty then
            // covers both that case and a list emptied by filtering, for example [null, item with
            // url ""], which becomes [] and leads to finish.
            it != null && !StringUtils.isEmpty(it.url)
        }).let { list ->
            if (list.isNullOrEmpty()) {
                finish()
            } else {
                pagerAdapter.submitList(list)
            }
        }

        rootLayout.viewPager.setCurrentItem(intent.getIntExtra("arg_select_index", 0), false)

        rootLayout.viewPager.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // Only the current page is inspected; if its holder is not found, swipeDisplayTop
                // keeps its previous value.
                val vh = parent.findViewHolderForAdapterPosition(rootLayout.viewPager.currentItem)
                (vh as? MediaItemViewHolder)?.run {
                    // A negative top means a zoomed image extends above the view; with no display
                    // rect the value 1f is used, which counts as not cut off.
                    swipeDisplayTop = imageView.imageView.getDisplayRect()?.top ?: 1f
                }
            }
        })

    }

    /**
     * The first branch wins when both hold. For example, with a threshold of 10 and fractionAnchor
     * below 20dp in pixels, a dragOffset of 15 gives 1. A dragOffset of 3 with downY 200 and an
     * uncut image top gives 3. Anything else gives 0.
     */
    override fun getDragDirection(swipeBackLayout: SwipeBackLayout, viewMoveAction: SwipeBackLayout.ViewMoveAction, fractionAnchor: Float, fractionScreen: Float, dragOffset: Float, downY: Float, minScrollThreshold: Float): Int {
        return if (fractionAnchor < DimenUtils.dpToPx(swipeBackLayout, 20) && dragOffset > minScrollThreshold) {
            1
        } else if (abs(dragOffset) < minScrollThreshold && downY > minScrollThreshold && swipeDisplayTop >= 0f) {
            3
        } else 0
    }

    override fun finish() {
        // The transition is set after super.finish so that it replaces the default exit animation.
        super.finish()
        overridePendingTransition(R.anim.slide_still, R.anim.scale_exit)
    }
}
