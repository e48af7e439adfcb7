/*
 * Share sheet that pages through bitmaps and offers share targets for the page on screen.
 * showShareImages fills the adapter and hides the loading view. A menu item's callback then reads
 * the current page's bitmap and passes it, with the action, to the listener and the log collector.
 * On each ACTION_DOWN, the inherited interceptTouchEvent decides whether the pager may swipe, and
 * shouldInterceptChildTouch answers by hit-testing the page under the finger.
 */
package com.tencent.wehear.ui.dialog

import album.share.AlbumShareUtils
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.WHLoadingView
import dimen.DimenUtils
import app.activity.LogTagOwner
import app.unlock.MomentsShareOption
import app.unlock.OtherShareOption
import app.unlock.PrivateMessageShareOption
import app.unlock.SaveToAlbumItem
import app.unlock.ShareImageAdapter
import app.unlock.TrackMenuBuilder
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import touch.InterceptableView
import com.qmuiteam.qmui.util.QMUIViewHelper

open class CommonShareDialogView(
    context: Context,
    imageWidth: Int
) : BaseShareDialogView(context), LogTagOwner {
    lateinit var behavior: BottomSheetBehavior<ShareDialogBottomPanel>
    val mLoadingView = WHLoadingView(context).apply {
        id = View.generateViewId()
    }
    val adapter = ShareImageAdapter(imageWidth)
    /**
     * The inner RecyclerView gets left padding spaceHorSmall and right padding spaceHorSmall -
     * paddingRight, with clipping off. The decoration adds paddingRight after each page. With
     * width 1000, spaceHorSmall 100 and paddingRight 40, a page spans 100 to 900: equal insets on
     * both sides, a 40 gap between pages, and neighbouring pages visible in the padding.
     */
    val viewPager = ViewPager2(context).apply {
        id = View.generateViewId()
        adapter = this@CommonShareDialogView.adapter
        val spaceHorSmall = DimenUtils.dimen(this, R.dimen.common_space_hor_32)
        val paddingRight = DimenUtils.dimen(this, R.dimen.common_space_hor_large)
        val itemDecoration = ItemSpacingDecoration(paddingRight)
        addItemDecoration(itemDecoration)
        // ViewPager2 creates its RecyclerView when it is constructed, so this loop already finds
        // it.
        for (i in 0 until this.childCount) {
            when (val child = this.getChildAt(i)) {
                is RecyclerView -> {
                    with(child) {
                        clipToPadding = false
                        setPadding(spaceHorSmall, 0, spaceHorSmall - paddingRight, 0)
                    }
                }
            }
        }
    }

    /**
     * Properties initialize in order, and adapter and viewPager are declared above this one; the
     * menu callback reads them only when an item fires.
     */
    override val bottomSheetPanel: ShareDialogBottomPanel = ShareDialogBottomPanel(context, menuBuilder())
    private val itemRect = Rect()

    private fun menuBuilder(): TrackMenuBuilder {
        val builder = TrackMenuBuilder(context)
        builder.addMenuItem(SaveToAlbumItem(context))
        builder.addMenuItem(WechatShareMenuItem(context))
        builder.addMenuItem(MomentsShareOption(context))
        if (AlbumShareUtils.isWeiboInstalled(context)) {
            builder.addMenuItem(WeiboShareOption(context))
        }
        builder.addMenuItem(PrivateMessageShareOption(context))
        builder.addMenuItem(OtherShareOption(context))
        // Acts only when a bitmap exists at the current page. With an empty list, getOrNull yields
        // null and neither the listener nor the log collector runs.
        builder.callback = {
            val bitmap = adapter.currentList.getOrNull(viewPager.currentItem)
            if (bitmap != null) {
                listener?.onAction(it, bitmap)
                itemLogCollector?.invoke(it)
            }
        }
        return builder
    }

    open fun showShareImages(list: List<Bitmap>) {
        adapter.submitList(list)
        mLoadingView.stop()
        mLoadingView.visibility = View.GONE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Set only on the down event, so the choice lasts for the whole gesture. A
                    // true result disables swiping until the next down.
                    viewPager.isUserInputEnabled = !interceptTouchEvent(ev)
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Checks the first RecyclerView child of the pager. A touch over no page, such as the padding
     * or the gap, yields true.
     */
    override fun shouldInterceptChildTouch(parent: ViewGroup, ev: MotionEvent): Boolean {
        var index = 0
        while (index < viewPager.childCount) {
            val childView = viewPager.getChildAt(index)
            index++
            if (childView !is RecyclerView) {
                continue
            }
            // itemRect is reused across calls. It holds the RecyclerView's bounds in parent's
            // coordinates, which turns the touch point into RecyclerView-local coordinates.
            QMUIViewHelper.getDescendantRect(parent, childView, itemRect)
            val relativeX = ev.x - itemRect.left
            val relativeY = ev.y - itemRect.top
            val itemView = childView.findChildViewUnder(relativeX, relativeY) ?: return true
            if (itemView !is InterceptableView) {
                return false
            }
            // Let the page under the touch decide, using coordinates relative to that page
            QMUIViewHelper.getDescendantRect(parent, itemView, itemRect)
            val copy = MotionEvent.obtain(ev)
            copy.offsetLocation(-itemRect.left.toFloat(), -itemRect.top.toFloat())
            var flag = itemView.shouldIntercept(copy)
            copy.recycle()
            return flag
        }
        return false
    }
}
