/*
 * Registers WHFreeTimeCircleView as a React Native component under the same name. It exposes no
 * props, so JS code can only place and size it.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.tencent.wehear.business.album.view.WHFreeTimeCircleView

class WHFreeTimeCircleViewManager : SimpleViewManager<WHFreeTimeCircleView>() {
    override fun createViewInstance(reactContext: ThemedReactContext): WHFreeTimeCircleView {
        return WHFreeTimeCircleView(reactContext)
    }

    override fun getName(): String {
        return "WHFreeTimeCircleView"
    }
}
