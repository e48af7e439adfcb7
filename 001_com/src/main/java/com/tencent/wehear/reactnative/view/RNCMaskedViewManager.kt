package com.tencent.wehear.reactnative.view

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

/**
 * The JS component "RNCMaskedView": children shown through the alpha of the first child.
 */
class RNCMaskedViewManager : ViewGroupManager<RNCMaskedView>() {

    override fun createViewInstance(reactContext: ThemedReactContext): RNCMaskedView {
        return RNCMaskedView(reactContext)
    }

    override fun getName(): String {
        return "RNCMaskedView"
    }
}
