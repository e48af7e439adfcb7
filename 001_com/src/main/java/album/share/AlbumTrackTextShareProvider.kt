/*
 * Factory that creates an AlbumTrackTextReactShareControl from album share data and an album id,
 * and tells the popup controller when an existing sheet can be reused.
 */
package album.share

import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext
import com.tencent.wehear.module.share.AlbumTrackTextReactShareControl
import com.tencent.wehear.module.share.ReactSharePopupController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class AlbumTrackTextShareProvider(
    val shareData: AlbumShareData,
    val albumId: String
) : ReactSharePopupController.ShareSheetFactory {

    override fun createSheet(
        controller: ReactSharePopupController,
        scope: CoroutineScope,
        reactContext: Deferred<ReactContext>,
        rootView: FrameLayout
    ): ReactSharePopupController.ShareEventListener {
        // The React context is handed over still as a Deferred; this factory does not wait for it.
        return AlbumTrackTextReactShareControl(
            controller,
            scope,
            reactContext,
            rootView,
            shareData,
            albumId
        )
    }

    override fun isReusable(shareSheet: ReactSharePopupController.ShareEventListener): Boolean {
        return when (shareSheet) {
            is AlbumTrackTextReactShareControl -> {
                // Reuse needs equal shareData and the sheet's content equal to albumId; a sheet of
                // any other type is never reused.
                shareSheet.shareData == shareData && shareSheet.content == albumId
            }

            else -> false
        }
    }
}
