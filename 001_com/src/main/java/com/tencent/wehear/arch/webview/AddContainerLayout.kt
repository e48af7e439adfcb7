/*
 * Adds the fragment container to a ConstraintLayout using 0-by-0 params, which ConstraintLayout
 * sizes from its constraints; the params first go to q_2.d, then the view's top and bottom are
 * pinned to the parent.
 */
package com.tencent.wehear.arch.webview

import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView

object AddContainerLayout : Function2<ConstraintLayout, FragmentContainerView, Unit> {
    override fun invoke(group: ConstraintLayout, view: FragmentContainerView) {
        val lp = ConstraintLayout.LayoutParams(0, 0)
        q_2.d(lp)
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        group.addView(view, lp)
    }
}
