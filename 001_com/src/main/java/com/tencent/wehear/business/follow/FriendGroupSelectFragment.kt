/*
 * Shows a React Native screen for picking friends, with a fixed title passed as a native prop and
 * empty initial props; the page slides in from the bottom and leaves downward, either by a
 * top-to-bottom drag or by its exit animation.
 */
package com.tencent.wehear.business.follow

import android.os.Bundle
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.R
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.fragments.InitProps
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment

class FriendGroupSelectFragment: SimpleReactFragment() {
    override val rnModule: RNModule by lazy { Constants.RNShareSelectFriendList }
    /**
     * The module's default props are applied on top of the title bundle.
     */
    override val nativeProps: NativeProps by lazy {
        NativeProps(
            Bundle().apply {
                putString("title", "选择朋友")
            }
        ).applyDefaultProps(rnModule)
    }
    override val initProps: InitProps by lazy { InitProps(Bundle()) }

    override fun dragViewMoveAction(): SwipeBackLayout.ViewMoveAction {
        return SwipeBackLayout.MOVE_VIEW_TOP_TO_BOTTOM
    }

    /**
     * Enter slides in from the bottom while the page below stays still, and exit slides out to the
     * bottom, matching the drag direction.
     */
    override fun onFetchTransitionConfig(): com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig {
        return com.qmuiteam.qmui.arch.QMUIFragment.TransitionConfig(
            R.animator.slide_in_bottom, R.animator.slide_still,
            R.animator.slide_still, R.animator.slide_out_bottom,
            R.anim.slide_still, R.anim.slide_out_bottom
        )
    }

    override fun getRootViewInsetsType(): Int {
        return 0
    }
}
