/*
 * Lays out a screen as a top bar, a QMUIContinuousNestedScrollLayout filling the space below it,
 * and the inherited emptyView over that same space. Because emptyView is added last, it draws
 * above the scroll layout. The show overrides let EmptyAbleLayoutComponent update emptyView first
 * and then toggle the scroll layout, which is visible only for content. showLoading is not
 * overridden, so the scroll layout keeps its current visibility while loading.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import layout.LayoutParamsFactory
import views.applySkin

/**
 * 屏幕脚手架
 */
open class ContinuousScrollLayoutComponent(context: Context): EmptyAbleLayoutComponent(context) {
    val topBar: QMUITopBarLayout = QMUITopBarLayout(context).apply {
        id = generateViewId()
        fitsSystemWindows = true
    }

    val scrollView: QMUIContinuousNestedScrollLayout =
        QMUIContinuousNestedScrollLayout(context).apply {
            id = generateViewId()
            applySkin { background(R.attr.combo_skin_support_component_background) }
        }

    /**
     * Kotlin runs property initializers and init blocks in source order, so topBar and scrollView
     * already have generated ids here, and topBar.id anchors the two views below.
     */
    init {
        // topbar
        this.addView(
            topBar,
            LayoutParamsFactory.constraintParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
        // scroll view
        this.addView(
            scrollView,
            ConstraintLayout.LayoutParams(0, 0).apply {
                q_2.d(this)
                topToBottom = topBar.id
                // Height 0 with top and bottom anchors stretches the view from the bar's bottom
                // edge to the parent's bottom.
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
        // empty view
        this.addView(
            emptyView,
            LayoutParamsFactory.constraintParams(0, 0).apply {
                topToBottom = topBar.id
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
    }

    override fun showContent() {
        super.showContent()
        scrollView.isVisible = true
    }

    override fun showEmpty(title: String, detail: String) {
        super.showEmpty(title, detail)
        scrollView.isVisible = false
    }

    override fun showError(
        title: String,
        detail: String?,
        buttonText: String?,
        listener: View.OnClickListener?
    ) {
        super.showError(title, detail, buttonText, listener)
        scrollView.isVisible = false
    }
}
