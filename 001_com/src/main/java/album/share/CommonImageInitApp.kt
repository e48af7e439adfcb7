/*
 * Starts a share React app named by the control's bundle and module names in a root view, after
 * awaiting the React context and loading that bundle. Initial properties are the control's init
 * props with appId set, plus any share properties, and start errors are only logged.
 */
package album.share

import app.central.AppLoggers
import com.facebook.react.bridge.Arguments
import com.tencent.wehear.module.share.CommonImageReactShareControl
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.component.WHReactRootView

internal suspend fun CommonImageInitApp(
    control: CommonImageReactShareControl,
    rootView: WHReactRootView,
    appId: Int
) {
    val reactContext = control.reactContextDeferred.await()
    val reactModule = RNModule(control.bundleName, control.moduleName)
    if (control.loadBundle(reactContext, reactModule)) {
        // Returning here keeps an already started root view from being started twice.
        if (rootView.reactInstanceManager != null) {
            return
        }
        runCatching {
            rootView.startReactApplication(
                /* reactInstanceManager = */ control.reactNativeHost.reactInstanceManager,
                /* moduleName = */ control.moduleName,
                /* initialProperties = */ control.createInitProps().ensureAppId(appId).buildBundle().also {
                    // When shareInitialProperties is null, no nested bundle is added and only the
                    // init props are sent.
                    control.shareInitialProperties?.apply {
                        val sharePropBundle = Arguments.toBundle(this)
                        // Because putAll runs after the init props are built, a share key
                        // overwrites an init prop of the same name.
                        it.putBundle("shareInitialProperties", sharePropBundle)
                        // each share property is also copied to the top level of the bundle
                        sharePropBundle?.also { sharePropBundle ->
                            it.putAll(sharePropBundle)
                        }
                    }
                }
            )
            rootView.requestLayout()
        }.onFailure {
            AppLoggers.logger.e(control.TAG, "start react error: $it", null)
        }
    }
}
