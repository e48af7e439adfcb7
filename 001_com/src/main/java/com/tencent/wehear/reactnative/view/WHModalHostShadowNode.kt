/*
 * Makes every child added to this node fill either the current activity's content area or, failing
 * that, the screen.
 */
package com.tencent.wehear.reactnative.view

import android.view.View
import android.widget.FrameLayout
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ReactShadowNodeImpl
import util.DisplayUtils

/**
 * RN addView 的宽高计算逻辑: 优先使用 content 根布局的宽高, 取不到时使用屏幕宽高
 */
class WHModalHostShadowNode : LayoutShadowNode() {
    override fun addChildAt(child: ReactShadowNodeImpl, i: Int) {
        // The child is inserted first, and then fixed style sizes override whatever width and
        // height JS gave it.
        super.addChildAt(child, i)
        val currentActivity = (themedContext.currentActivity)
        val rootVIew = currentActivity?.findViewById<View>(android.R.id.content) as? FrameLayout
        // This falls back to the screen when there is no current activity or when its content view
        // is not a FrameLayout.
        if (rootVIew == null) {
            child.setStyleWidth(
                DisplayUtils.getScreenWidth(
                    themedContext
                ).toFloat()
            )
            child.setStyleHeight(
                DisplayUtils.getScreenHeight(
                    themedContext
                ).toFloat()
            )
        } else {
            child.setStyleWidth(rootVIew.width.toFloat())
            child.setStyleHeight(rootVIew.height.toFloat())
        }
    }
}
