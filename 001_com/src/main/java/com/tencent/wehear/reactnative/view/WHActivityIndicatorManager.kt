package com.tencent.wehear.reactnative.view

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wehear.combo.view.WHLoadingView

/**
 * The JS component "WHActivityIndicator": the app's loading dots in place of the platform spinner.
 */
class WHActivityIndicatorManager : SimpleViewManager<WHLoadingView>() {

    override fun createViewInstance(reactContext: ThemedReactContext): WHLoadingView {
        return WHLoadingView(reactContext)
    }

    @ReactProp(name = "animating", defaultBoolean = true)
    fun setAnimating(view: WHLoadingView, animating: Boolean) {
        if (animating) view.start() else view.stop()
    }

    /**
     * Without a color the view keeps the loading color of the current skin.
     */
    @ReactProp(name = "color", customType = "Color")
    fun setColor(view: WHLoadingView, color: Int?) {
        if (color != null) {
            view.setColor(color)
        }
    }

    override fun getName(): String {
        return "WHActivityIndicator"
    }
}
