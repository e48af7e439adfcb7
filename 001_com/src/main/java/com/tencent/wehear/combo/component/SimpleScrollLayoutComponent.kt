/*
 * A scrolling screen base like ScrollLayoutComponent, but built on QMUIWindowInsetLayout2, with no
 * emptyView and no show methods: just a top bar and a QMUIObservableScrollView filling the space
 * below it. It still fires EmptyAbleLayoutComponent's shared emptyStateCallback once, on its first
 * draw, with no loading check. Its saved view state drops the same keys as
 * ConstraintLayoutComponent's.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.graphics.Canvas
import android.os.Parcelable
import android.util.SparseArray
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2
import com.tencent.wehear.R
import layout.LayoutParamsFactory
import app.topbar.ViewInsetsUtils
import views.applySkin

/**
 * 屏幕脚手架
 */
open class SimpleScrollLayoutComponent(context: Context) : QMUIWindowInsetLayout2(context) {
    var dispatchDrawCalled = false

    val topBar: QMUITopBarLayout = QMUITopBarLayout(context).apply {
        id = generateViewId()
        fitsSystemWindows = true
    }

    val scrollView: QMUIObservableScrollView = QMUIObservableScrollView(context).apply {
        id = generateViewId()
        // Here the scroll view carries the skin background, not this layout.
        applySkin { background(R.attr.combo_skin_support_component_background) }
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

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
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!dispatchDrawCalled) {
            // Setting the flag before the call keeps the callback to one run per instance, even if
            // the callback throws or causes another draw.
            dispatchDrawCalled = true
            EmptyAbleLayoutComponent.emptyStateCallback?.invoke(this)
        }
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        super.dispatchSaveInstanceState(container)

        container?.let {
            // Walking the indices downward keeps removeAt from shifting entries still to be
            // checked, and a null container is skipped.
            for (index in container.size() - 1 downTo 0) {
                if (ViewInsetsUtils.isTransparentColor(container.keyAt(index))) {
                    container.removeAt(index)
                }
            }
        }
    }
}
