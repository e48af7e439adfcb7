/*
 * Lays out a top bar above a sticky-section list that fills the rest of the height, with the
 * inherited empty view in the same area below the bar. Tapping the bar smooth-scrolls the list
 * back to position 0. Each show override runs the parent's state change first, then shows the list
 * only for content and hides it for the empty and error states.
 */
package com.tencent.wehear.combo.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout
import com.tencent.wehear.R
import layout.LayoutParamsFactory
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import com.qmuiteam.qmui.kotlin.skin
import views.setDelayedClickListener

open class StickyListLayoutComponent(context: Context): EmptyAbleLayoutComponent(context) {

    val topBar = QMUITopBarLayout(context).also {
        it.id = View.generateViewId()
        it.fitsSystemWindows = true
    }

    /**
     * Generated ids let the list and the empty view constrain their tops to the bar's bottom.
     */
    val stickyLayout = QMUIStickySectionLayout(context).also {
        it.id = View.generateViewId()
    }

    init {
        skin(block = SkinBackgroundSetter)
        topBar.setDelayedClickListener {
            stickyLayout.recyclerView.smoothScrollToPosition(0)
        }
        
        // A width of 0 means match-constraint, so the bar's width comes from its horizontal
        // constraints instead of wrapping content.
        addView(topBar, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            q_2.d(this)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // A height of 0 between the bar's bottom and the parent's bottom stretches the list over
        // all the remaining space.
        addView(stickyLayout, ConstraintLayout.LayoutParams(0, 0).apply {
            q_2.d(this)
            topToBottom = topBar.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // The empty view gets the same vertical bounds as the list, so toggling the list's
        // visibility swaps which one fills that area.
        addView(emptyView, LayoutParamsFactory.create(0, 0).apply {
            topToBottom = topBar.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }

    override fun showContent() {
        super.showContent()
        stickyLayout.visibility = View.VISIBLE
    }

    override fun showEmpty(title: String, detail: String) {
        super.showEmpty(title, detail)
        stickyLayout.visibility = View.GONE
    }

    override fun showError(title: String, detail: String?, buttonText: String?, listener: View.OnClickListener?) {
        super.showError(title, detail, buttonText, listener)
        stickyLayout.visibility = View.GONE
    }

    /**
     * A single object is passed to skin, so every instance shares one setter.
     */
    private object SkinBackgroundSetter: (QMUISkinValueBuilder) -> Unit {
        override fun invoke(builder: QMUISkinValueBuilder) {
            builder.background(R.attr.combo_skin_support_component_background)
        }
    }
}
