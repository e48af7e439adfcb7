/*
 * Starts the album-track share React app in a root view once the share control's React context is
 * ready and its bundle loads, passing properties built from the control and appId; start errors
 * are logged.
 */
package album.share

import app.central.AppLoggers
import com.tencent.wehear.module.share.AlbumTrackTextReactShareControl
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.component.WHReactRootView

internal suspend fun AlbumTrackTextInitApp(
    control: AlbumTrackTextReactShareControl,
    rootView: WHReactRootView,
    appId: Int
) {
    val reactContext = control.reactContextDeferred.await()
    val reactModule = Constants.RNShareAlbumAsImage
    if (control.loadBundle(reactContext, reactModule)) {
        // A root view that already has an instance manager was started earlier, so it is left as
        // is rather than started a second time.
        if (rootView.reactInstanceManager != null) {
            return
        }
        runCatching {
            rootView.startReactApplication(
                /* reactInstanceManager = */ control.reactNativeHost.reactInstanceManager,
                /* moduleName = */ Constants.RNShareAlbumAsImage.moduleName,
                /* initialProperties = */ AlbumTrackTextReactShareControl.buildShareBundle(control, appId)
            )
            rootView.requestLayout()
        }.onFailure {
            AppLoggers.logger.e(control.TAG, "start react error: $it")
        }
    }
}
