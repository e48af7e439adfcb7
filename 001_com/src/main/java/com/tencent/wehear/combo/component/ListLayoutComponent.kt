/*
 * Lays out a list screen: a top bar, a RecyclerView below it, and the inherited emptyView over the
 * same area, drawn above the list because it is added last. Every state method except showContent
 * hides the list after the base class updates emptyView. This includes showLoading, which the
 * other layouts leave alone.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import layout.LayoutParamsFactory
import views.applySkin
import com.qmuiteam.qmui.kotlin.onClick

/**
 * 屏幕脚手架
 */
open class ListLayoutComponent(context: Context) : EmptyAbleLayoutComponent(context) {

    val topBar: QMUITopBarLayout = QMUITopBarLayout(context).apply {
        id = generateViewId()
        fitsSystemWindows = true
    }
    /**
     * No layout manager or adapter is set here, and RecyclerView lays out nothing until callers
     * supply both.
     */
    val recyclerView: RecyclerView = RecyclerView(context).apply {
        id = generateViewId()
    }

    init {
        // Here the skin background goes on the whole component rather than on the list.
        applySkin { background(R.attr.combo_skin_support_component_background) }

        // tapping the top bar scrolls the list back to the top
        topBar.onClick { recyclerView.smoothScrollToPosition(0) }

        addView(
            topBar,
            ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
        addView(
            recyclerView,
            ConstraintLayout.LayoutParams(0, 0).apply {
                q_2.d(this)
                // Height 0 with both vertical anchors makes the list fill the space between the
                // bar and the parent's bottom.
                topToBottom = topBar.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            })
        addView(
            emptyView,
            LayoutParamsFactory.constraintParams(0, 0).apply {
                topToBottom = topBar.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
    }

    override fun showContent() {
        // super runs first, so emptyView is reset (and the shared callback may fire) before the
        // list reappears.
        super.showContent()
        recyclerView.isVisible = true
    }

    override fun showEmpty(title: String, detail: String) {
        super.showEmpty(title, detail)
        recyclerView.isVisible = false
    }

    override fun showError(
        title: String,
        detail: String?,
        buttonText: String?,
        listener: View.OnClickListener?
    ) {
        super.showError(title, detail, buttonText, listener)
        recyclerView.isVisible = false
    }

    override fun showLoading() {
        super.showLoading()
        recyclerView.isVisible = false
    }
}
