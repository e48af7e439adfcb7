/*
 * Hosts panel fragments under an activity scheme that accepts an optional "ps" parameter. On
 * create it sets a 200 ms slide-in from the end edge as the enter transition and a fade as the
 * reenter transition. Its content builder stacks the tab segment, the player nav view and the
 * fragment container from top to bottom in one ConstraintLayout.
 */
package com.tencent.wehear

import android.os.Bundle
import android.transition.Fade
import android.transition.Slide
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.tencent.wehear.arch.PanelFragmentActivity
import com.qmuiteam.qmui.arch.annotation.ActivityScheme

@ActivityScheme(optional = ["ps"])
class MainActivity : PanelFragmentActivity() {
    /**
     * The lambda's receiver is the ConstraintLayout, which is passed on together with the fragment
     * container.
     */
    override val contentBuilder: ConstraintLayout.(FragmentContainerView) -> Unit = { fragmentContainer ->
        buildLayout(this, fragmentContainer)
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
        getWindow().apply {
            val slide = Slide()
            slide.setSlideEdge(Gravity.END)
            slide.setDuration(200)
            enterTransition = slide

            val fade = Fade()
            reenterTransition = fade
        }
    }

    private fun buildLayout(container: ConstraintLayout, fragmentContainerView: FragmentContainerView) {
        // The tab segment is added only inside this block, so when playerNavView is null the tab
        // is left out even if it exists.
        playerNavView?.let { nav ->
            tabSegmentLayout?.let { tab ->
                val layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    alignParentHor()
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
                container.addView(tab, layoutParams)
            }

            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                alignParentHor()
                // The nav view sits under the tab when there is one, otherwise at the parent top.
                val t = tabSegmentLayout
                if (t == null) {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    topToBottom = t.id
                }
            }
            container.addView(nav, layoutParams)
        }

        // Zero-size constraints in both directions make the container fill the space from below
        // the nav view, or the parent top, down to the parent bottom.
        val fragmentLayoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        ).apply {
            alignParentHor()
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            val nav = playerNavView
            if (nav != null) {
                topToBottom = nav.id
            } else {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        container.addView(fragmentContainerView, fragmentLayoutParams)
    }
}
