/*
 * Supplies a content builder that adds the fragment container to the activity's ConstraintLayout
 * at zero-by-zero MATCH_CONSTRAINT size, so its final bounds come only from the constraints
 * applied to its layout params.
 */
package com.tencent.wehear.arch

import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView

open class GlobalPlayFragmentActivity: PanelFragmentActivity() {

    private val fillContentBuilder: ConstraintLayout.(FragmentContainerView) -> Unit = { fragmentContainer ->
        addView(fragmentContainer, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        ).apply {
            q_2.c(this)
        })
    }

    override val contentBuilder: (ConstraintLayout, FragmentContainerView) -> Unit get() {
        return fillContentBuilder
    }

}
