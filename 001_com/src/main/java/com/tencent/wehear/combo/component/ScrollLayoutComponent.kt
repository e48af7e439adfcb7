/*
 * Lays out a scrolling screen: a top bar, a QMUIObservableScrollView with its scrollbars hidden
 * filling the space below it, and the inherited emptyView over that space, added last so it draws
 * on top. The show overrides let the base class update emptyView before toggling the scroll view,
 * which is visible only for content. showLoading leaves the scroll view's visibility unchanged.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import layout.LayoutParamsFactory
import views.applySkin

/**
 * 屏幕脚手架
 */
open class ScrollLayoutComponent(context: Context) : EmptyAbleLayoutComponent(context) {

    val topBar: QMUITopBarLayout = QMUITopBarLayout(context).apply {
        id = generateViewId()
        fitsSystemWindows = true
    }

    val scrollView: QMUIObservableScrollView = QMUIObservableScrollView(context).apply {
        id = generateViewId()
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    /**
     * topBar and scrollView are initialized above this block, since Kotlin runs initializers in
     * source order, so their generated ids are ready for the constraints.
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

        // The skin background is set on the component itself, unlike
        // ContinuousScrollLayoutComponent, which sets it on its scroll layout.
        applySkin { background(R.attr.combo_skin_support_component_background) }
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
