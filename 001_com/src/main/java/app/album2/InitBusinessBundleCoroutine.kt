/*
 * Starts the React Native app inside the fragment's root layout once its bundle has loaded.
 * initBusinessBundle first suspends on ensureBundleLoaded, and goes on only if that succeeds and
 * the root layout exists. It then starts the app with the host's instance manager, the rnModule
 * name and props from the companion buildInitProps. The private extensions only forward to
 * fragment members.
 */
package app.album2

import android.content.Context
import android.util.Log
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.business.album.AlbumFollowFragment

suspend fun AlbumFollowFragment.initBusinessBundle(reactContext: ReactContext) {
    if (loadBundle(reactContext)) {
        val rootLayout = rootLayout ?: return

        // A view that already has an instance manager is left as it is, so repeated calls do not
        // start it twice.
        if (rootLayout.reactRootView.reactInstanceManager == null) {
            try {
                rootLayout.reactRootView.startReactApplication(
                    reactNativeHost.getReactInstanceManager(),
                    podcasterFollowModule.moduleName,
                    buildInitProps(rootLayout.context)
                )
                rootLayout.reactRootView.requestLayout()
            } catch (ignore: Throwable) {
                Log.w(TAG, "initBusinessBundle: failed", ignore)
            }
        }

    }
}

private suspend fun AlbumFollowFragment.loadBundle(context: ReactContext): Boolean = ensureBundleLoaded(context)

private val AlbumFollowFragment.reactNativeHost get() = getReactNativeHost()

private val AlbumFollowFragment.podcasterFollowModule get() = rnModule

private fun AlbumFollowFragment.buildInitProps(context: Context) = AlbumFollowFragment.buildInitProps(this, context)
