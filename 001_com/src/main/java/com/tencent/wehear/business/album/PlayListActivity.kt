/*
 * Builds an activity's panel screen by chaining views with ConstraintLayout constraints. Each
 * view's bottom is tied to the top of the view added below it, or to the parent's bottom when that
 * view is absent. contentBuilder receives the root layout and the fragment container. doOnCreate
 * sets the window transitions after the base setup has run.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.transition.Fade
import android.transition.Slide
import android.view.Gravity
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.tencent.wehear.arch.PanelFragmentActivity
import layout.LayoutParamsFactory
import com.qmuiteam.qmui.arch.annotation.ActivityScheme

@ActivityScheme(any = ["albumId", "playListId"])
class PlayListActivity : PanelFragmentActivity() {
    override val contentBuilder: Function2<ConstraintLayout, FragmentContainerView, Unit> = { parent, fragment ->
        // 自下而上依次为 tab 栏、播放导航栏，fragment 容器占据剩余空间
        if (playerNavView != null) {
            // The tab bar exists only alongside the player nav view. A width of 0 is
            // MATCH_CONSTRAINT.
            tabSegmentLayout?.let {
                val params = LayoutParamsFactory.create(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                parent.addView(it, params)
            }
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            q_2.d(params)
            params.apply {
                // Copied to a local so the null check can smart-cast it; the nav view sits on the
                // tab bar, or on the parent's bottom when there is no tab bar.
                val tabSegment = tabSegmentLayout
                if (tabSegment == null) {
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    bottomToTop = tabSegment.id
                }
            }
            parent.addView(
                playerNavView!!,
                params
            )
        }
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )
        q_2.d(params)
        params.apply {
            // With both dimensions MATCH_CONSTRAINT, the container spans from the parent's top
            // down to the nav view, or the full height without one. A tab bar alone never limits
            // it, since the tab bar is added only together with the nav view.
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            val navView = playerNavView
            if (navView != null) {
                bottomToTop = navView.id
            } else {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        parent.addView(fragment, params)
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
        // 进入时从末端滑入，重新回到前台时淡入
        window.enterTransition = Slide().apply {
            slideEdge = Gravity.END
            // The slide lasts 200 ms.
            duration = 200L
        }
        window.reenterTransition = Fade()
    }
}
