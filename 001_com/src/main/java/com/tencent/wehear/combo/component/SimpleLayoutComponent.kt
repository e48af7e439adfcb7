/*
 * Lays out a plain screen: a top bar, a QMUIConstraintLayout content area below it for callers to
 * fill, and the inherited emptyView over the same area. It overrides no show method, so
 * contentLayout stays visible in every state. Whenever emptyView is shown, it covers
 * contentLayout, because it is added later and is clickable.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.wehear.R
import layout.LayoutParamsFactory
import views.applySkin

/**
 * 屏幕脚手架
 */
open class SimpleLayoutComponent(context: Context) : EmptyAbleLayoutComponent(context) {

    val topBar: QMUITopBarLayout = QMUITopBarLayout(context).apply {
        id = generateViewId()
        fitsSystemWindows = true
    }
    val contentLayout: QMUIConstraintLayout =
        QMUIConstraintLayout(context).apply {
            id = generateViewId()
            applySkin { background(R.attr.combo_skin_support_component_background) }
        }

    init {
        // topbar
        this.addView(
            topBar,
            LayoutParamsFactory.constraintParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
        // content view
        this.addView(
            contentLayout,
            ConstraintLayout.LayoutParams(0, 0).apply {
                q_2.d(this)
                // Height 0 between the bar's bottom and the parent's bottom fills the remaining
                // space. emptyView below uses the same vertical anchors, so the two overlap
                // exactly.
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
    }

}
