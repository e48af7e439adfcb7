// Stand-in for react-native-svg's Android package (npm only, no Maven artifact; the whole
// renderer would have to be copied): it registers the library's component names so JS trees that
// use <Svg> mount and lay out, as plain containers that draw no shapes.
package com.horcrux.svg

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.views.view.ReactViewManager

class SvgPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        COMPONENTS.map { SvgContainerManager("RNSVG$it") }

    /** One container view manager under a react-native-svg component name. */
    class SvgContainerManager(private val componentName: String) : ReactViewManager() {
        override fun getName(): String = componentName
    }

    companion object {
        val COMPONENTS = listOf(
            "SvgView", "Group", "Path", "Circle", "Ellipse", "Line", "Rect", "Text", "TSpan", "TextPath",
            "Image", "ClipPath", "Defs", "Use", "Symbol", "LinearGradient", "RadialGradient", "Pattern",
            "Mask", "ForeignObject", "Marker"
        )
    }
}
