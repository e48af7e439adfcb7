/*
 * Starts the panel's React application after loadBundle succeeds, skipping when no root view
 * exists; start failures are logged, not thrown.
 */
package evreren

import android.util.Log
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.business.recorder.panel.RecorderUserPanelFragment

suspend fun RecorderUserPanelFragment.initBusinessBundle(reactContext: ReactContext) {
    if (loadBundle(reactContext)) {
        val reactRootView = rootLayout?.reactRootView ?: return
        // A non-null instance manager means the app is already started, so it is not started
        // twice.
        if (reactRootView.reactInstanceManager != null) return

        kotlin.runCatching {
            reactRootView.startReactApplication(
                getReactNativeHost().reactInstanceManager,
                rnModule.moduleName,
                RecorderUserPanelFragment.buildArguments(this, reactRootView.context)
            )
            reactRootView.requestLayout()
        }.onFailure {
            Log.w(TAG, "initBusinessBundle: failed", it)
        }
    }
}
