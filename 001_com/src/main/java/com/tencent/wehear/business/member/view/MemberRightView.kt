/*
 * Shows a horizontal pager of cards with a dot indicator below it. An item decoration, plus
 * padding on the pager's inner RecyclerView, lets neighbouring pages peek in. A page-change
 * callback keeps the indicator's selectIndex on the current page.
 */
package com.tencent.wehear.business.member.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.PointIndicatorView
import layout.LayoutParamsFactory
import app.ui.dispatch.ThemeBinder
import member.right.MemberRightAdapter

class MemberRightView(context: Context): QMUIConstraintLayout(context) {
    private val horizontalSpace = DimenUtils.dimen(this, R.dimen.common_space_hor)

    val viewPager = ViewPager2(context).apply {
        id = View.generateViewId()

        val itemSpace = DimenUtils.dp(this@MemberRightView, 20)
        val bottomSpace = DimenUtils.dp(this@MemberRightView, 46)
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // childCount here is the last adapter index. With 3 items it is 2, so pages 0 and
                // 1 are shifted left by horizontalSpace and the last page gets no horizontal
                // offset.
                val parentPosition = parent.getChildAdapterPosition(view)
                val childCount = (parent.adapter?.itemCount ?: 0) - 1
                if (parentPosition < childCount) {
                    outRect.set(-horizontalSpace, itemSpace, horizontalSpace, bottomSpace)
                } else { // 最后一个item没有space
                    outRect.set(0, itemSpace, 0, bottomSpace)
                }
            }
        })
        adapter = MemberRightAdapter()
        // ViewPager2 holds its pages in a child RecyclerView. Padding that RecyclerView with
        // clipToPadding off shows the next page beside the current one.
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView is RecyclerView) {
                childView.clipToPadding = false
                childView.setPadding(2*horizontalSpace, 0, horizontalSpace, 0)
            }
        }
    }

    init {
        addView(viewPager, LayoutParams(
            0,
            0
        ).apply {
            q_2.c(this)
        })

        val indicatorView = PointIndicatorView(context).apply {
            setTag(R.id.qmui_skin_apply_listener, ThemeBinder(this, 5))
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicatorView.selectIndex = position
            }
        })

        addView(indicatorView, LayoutParamsFactory.create(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // 0 is ConstraintLayout's parent id, so the indicator sits 16dp above the bottom,
            // inside the 46dp band that the decoration leaves under each page.
            bottomToBottom = 0
            bottomMargin = DimenUtils.dp(this@MemberRightView, 16)
        })
    }

}
