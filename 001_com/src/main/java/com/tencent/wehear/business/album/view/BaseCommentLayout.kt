/*
 * Builds the base of a comment screen: a fading CommentContentLayout fills this layout between top
 * and bottom margins and holds a CommentRecyclerView pinned to its bottom. Status-bar and
 * display-cutout insets are handled on this view. After every layout pass the offset helper
 * re-syncs with the recycler view, so offsets set through it persist.
 */
package com.tencent.wehear.business.album.view

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.wehear.combo.component.ConstraintLayoutComponent
import com.qmuiteam.qmui.kotlin.alignParent4
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.util.QMUIResHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.util.QMUIViewOffsetHelper
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper

/**
 * 评论Layout基类
 */
abstract class BaseCommentLayout(val activity: Activity) : ConstraintLayoutComponent(activity) {

    val contentLayout = CommentContentLayout(context)
    val recyclerView = CommentRecyclerView(context)
    val recyclerViewLayoutOffsetHelper = QMUIViewOffsetHelper(recyclerView)

    init {
        contentLayout.id = View.generateViewId()
        recyclerView.id = View.generateViewId()

        fitsSystemWindows = true
        clipChildren = false

        // Wrap-content height with bottom gravity keeps a short list resting on the bottom edge of
        // the content area rather than its top.
        contentLayout.addView(recyclerView, FrameLayout.LayoutParams(matchParent, wrapContent).also {
            it.gravity = Gravity.BOTTOM
        })

        addView(contentLayout, ConstraintLayout.LayoutParams(0, 0).also {
            it.alignParent4()
            it.topMargin = dip(64) + QMUIResHelper.getAttrDimen(context, 2130969666)
            it.bottomMargin = dip(48)
        })

        QMUIWindowInsetHelper.handleWindowInsets(
            this,
            WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout(),
            true,
            true
        )
    }

    private val bounds = Rect()

    /**
     * Reports the pixel gap between this layout's bottom and the bottom of the activity root. For
     * example, a root height of 2000 with this view's bottom at 1880 gives 120. The shared bounds
     * Rect is overwritten on each call.
     */
    fun getNormalBottomDistance(): Int {
        val decorView = QMUIViewHelper.getActivityRoot(activity) as ViewGroup
        QMUIViewHelper.getDescendantRect(decorView, this, bounds)
        return decorView.height - bounds.bottom
    }

    /**
     * The item is offset by the content area's height minus the list's vertical padding, which
     * pushes it toward the bottom: a content height of 900 with padding of 20 and 40 gives an
     * offset of 840. The cast throws unless the layout manager is a LinearLayoutManager.
     */
    fun scrollToPositionWithOffset(position: Int) {
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        linearLayoutManager.scrollToPositionWithOffset(position, contentLayout.height - recyclerView.paddingTop - recyclerView.paddingBottom)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        recyclerViewLayoutOffsetHelper.onViewLayout()
    }

}
