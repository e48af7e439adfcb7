package rnpackages

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.reactnativepagerview.PagerViewViewManager
import com.tencent.wehear.reactnative.view.RNCMaskedViewManager

/**
 * The view packages of the React Native libraries the host lists by number, in their link order:
 * 0 the masked view, 1 the pager view. Neither has native modules.
 */
class ExtraReactPackage(private val kind: Int) : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = when (kind) {
        0 -> listOf(RNCMaskedViewManager())
        1 -> listOf(PagerViewViewManager())
        else -> throw IllegalArgumentException("no React package $kind")
    }
}
