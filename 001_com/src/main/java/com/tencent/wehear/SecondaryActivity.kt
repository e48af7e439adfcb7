/*
 * A panel activity whose content builder stacks optional views above the fragment container in a
 * ConstraintLayout. When a player nav view exists, the tab segment layout, if any, is placed at
 * the top, the player nav goes below it, and the fragment container fills the space from there to
 * the bottom. Without a player nav the tab segment is not added at all and the container starts at
 * the parent top.
 */
package com.tencent.wehear

import android.view.ViewGroup
import com.qmuiteam.qmui.kotlin.alignParentHor
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.tencent.wehear.arch.PanelFragmentActivity
import layout.LayoutParamsFactory
import com.qmuiteam.qmui.arch.annotation.LatestVisitRecord

@LatestVisitRecord
internal class SecondaryActivity : PanelFragmentActivity() {
    override val contentBuilder: ConstraintLayout.(FragmentContainerView) -> Unit =
        { fragmentContainer ->
            playerNavView?.let { playerNav ->
                tabSegmentLayout?.let {
                    addView(it, LayoutParamsFactory.create(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    })
                }
                addView(
                    playerNav,
                    ConstraintLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        alignParentHor()
                        // The player nav attaches to the parent top when there is no tab segment,
                        // otherwise to the tab segment's bottom, which relies on that view having
                        // an id.
                        if (tabSegmentLayout == null) {
                            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        } else {
                            topToBottom = tabSegmentLayout!!.id
                        }
                    }
                )
            }

            addView(
                fragmentContainer,
                ConstraintLayout.LayoutParams(
                    0,
                    0,
                ).apply {
                    alignParentHor()
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    // Read once into a local so the null check and the id lookup see the same
                    // value.
                    val playerNav = playerNavView
                    if (playerNav != null) {
                        topToBottom = playerNav.id
                    } else {
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }
            )
        }
}
