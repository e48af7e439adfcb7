/*
 * Loads the React Native bundle for the track layout, then starts its React application with init
 * props extended by the album id and a 1 or 0 member flag, and requests a layout pass.
 */
package album.download

import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.business.album.view.TrackSttMemberLimitLayout

class TrackSttInitBundleCoroutine(
    val layout: TrackSttMemberLimitLayout,
    val reactContext: ReactContext?,
    val albumId: String,
    val isPayTypeMember: Boolean,
) {
    suspend fun run() {
        if (layout.released) return
         val loaded = layout.loadBundle(reactContext)
        // Released is checked again because it can change while loadBundle suspends, and a
        // non-null instance manager on the root view skips a second start.
        if (loaded && !layout.released && layout.rootView.reactInstanceManager == null) {
            layout.rootView.startReactApplication(
                layout.reactNativeHostOf().reactInstanceManager,
                layout.rnModule.moduleName,
                layout.buildInitProps().apply {
                    val pay = if (isPayTypeMember) 1 else 0
                    putString("albumId", albumId)
                    putInt("isPayTypeMember", pay)
                },
            )
            layout.rootView.requestLayout()
        }
    }
}
