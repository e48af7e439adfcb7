/*
 * Hosts ImageViewerFragment as the first fragment of an activity reachable by scheme, with "ps" as
 * an optional parameter. contentBuilder stacks the views inside the constraint root:
 * tabSegmentLayout at the bottom, playerNavView above it or at the bottom, and the fragment
 * container from the top down to playerNavView or the bottom. doOnCreate slides the window in from
 * the end edge over 200ms and fades it on reenter, and makeActivityOptions returns null, so scheme
 * launches pass no activity options.
 */
package com.tencent.wehear.ui.media

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.os.Bundle
import android.transition.Fade
import android.transition.Slide
import android.view.Gravity
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import layout.LayoutParamsFactory
import com.tencent.wehear.arch.PanelFragmentActivity
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import com.qmuiteam.qmui.arch.annotation.ActivityScheme
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment

@DefaultFirstFragment(ImageViewerFragment::class)
@ActivityScheme(optional = ["ps"])
class ImageViewerWrapActivity: PanelFragmentActivity() {

    /**
     * The getter builds a new lambda on each read; every view is added with width 0, so its width
     * comes from constraints.
     */
    override val contentBuilder: (ConstraintLayout, FragmentContainerView) -> Unit get() {
        return { root, fragmentContainer ->
            playerNavView?.also {
                // The tab segment layout is only added when playerNavView exists.
                tabSegmentLayout?.also { tsl ->
                    root.addView(tsl, LayoutParamsFactory.create(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { lp ->
                        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    })
                }
                root.addView(it,  ConstraintLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).also { lp ->
                    q_2.d(lp)
                    // apply returns its non-null receiver, so the let branch runs only when
                    // tabSegmentLayout is null.
                    tabSegmentLayout?.apply {
                        lp.bottomToTop = (id)
                    } ?: let {
                        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                })
            }
            // Height 0 with top and bottom constraints makes the container fill the space above
            // playerNavView, or the whole height without it.
            root.addView(fragmentContainer, ConstraintLayout.LayoutParams(
                0,
                0
            ).also { lp ->
                q_2.d(lp)
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                playerNavView?.apply {
                    lp.bottomToTop = id
                } ?: let {
                    lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            })
        }
    }

    @SuppressLint("WrongConstant")
    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)

        window.enterTransition = Slide().apply {
            slideEdge = Gravity.END
            duration = 200L
        }
        window.reenterTransition = Fade()
    }

    override fun makeActivityOptions(info: SchemeInfo): ActivityOptions? {
        return null
    }
}
