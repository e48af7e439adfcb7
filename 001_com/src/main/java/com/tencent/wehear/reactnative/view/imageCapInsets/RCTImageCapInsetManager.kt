package com.tencent.wehear.reactnative.view.imageCapInsets

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wehear.reactnative.ext.getDoubleSafe

/**
 * The JS component "RCTImageCapInset": an image (source is its uri) stretched around capInsets
 * {top, left, bottom, right}.
 */
class RCTImageCapInsetManager : SimpleViewManager<RCTImageCapInsetView>() {

    override fun createViewInstance(reactContext: ThemedReactContext): RCTImageCapInsetView {
        return RCTImageCapInsetView(reactContext)
    }

    @ReactProp(name = "source")
    fun setSource(view: RCTImageCapInsetView, uri: String?) {
        view.setSource(uri)
    }

    @ReactProp(name = "capInsets")
    fun setCapInsets(view: RCTImageCapInsetView, capInsets: ReadableMap?) {
        view.setCapInsets(
            capInsets?.getDoubleSafe("top")?.toFloat() ?: 0f,
            capInsets?.getDoubleSafe("left")?.toFloat() ?: 0f,
            capInsets?.getDoubleSafe("bottom")?.toFloat() ?: 0f,
            capInsets?.getDoubleSafe("right")?.toFloat() ?: 0f
        )
    }

    override fun getName(): String {
        return "RCTImageCapInset"
    }
}
