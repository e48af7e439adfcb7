/*
 * Exposes DiscoverCardShadowContainer to React Native as WRCardShadowContainer, a view group whose
 * corner radius and shadow come from the shadowData prop.
 */
package com.tencent.wehear.reactnative.view

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import util.DisplayUtils

class WRDiscoverCardShadowContainerManager : ViewGroupManager<DiscoverCardShadowContainer>() {

    @ReactProp(name = "shadowData")
    fun setShadowData(view: DiscoverCardShadowContainer, data: ReadableMap?) {
        // Radius and elevation arrive in dp and are converted to pixels, and alpha is read as a
        // double and narrowed to float. A null map changes nothing.
        data?.let {
            val radius = DisplayUtils.dpToPx(view.context, it.getInt("radius"))
            val elevation = DisplayUtils.dpToPx(view.context, it.getInt("elevation"))
            val alpha = data.getDouble("alpha").toFloat()
            view.setRadiusAndShadow(radius, elevation, alpha)
        }
    }

    override fun createViewInstance(themedReactContext: ThemedReactContext): DiscoverCardShadowContainer {
        return DiscoverCardShadowContainer(themedReactContext)
    }

    override fun getName(): String = "WRCardShadowContainer"

}
