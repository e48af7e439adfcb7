/*
 * Exposes RNBlurredView to React Native as "WHBlurView". Whenever the source prop carries a "uri"
 * string, the view renders that image.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.tencent.wehear.reactnative.ext.getStringSafe

class WHBlurViewManager : SimpleViewManager<RNBlurredView>() {

    @ReactProp(name = "source")
    fun setSource(view: RNBlurredView, source: ReadableMap?) {
        // A null source or a missing "uri" does nothing, so the last rendered image stays.
        if (source != null) {
            val uri = source.getStringSafe("uri")
            if (uri != null) {
                view.renderImage(uri)
            }
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RNBlurredView {
        return RNBlurredView(reactContext)
    }

    override fun getName(): String {
        return "WHBlurView"
    }
}
