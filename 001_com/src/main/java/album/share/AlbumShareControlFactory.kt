/*
 * Supplies the album share sheet to ReactSharePopupController. It builds a new
 * AlbumImageReactShareControl for the album data, or lets the controller keep an existing one. A
 * kept sheet takes this factory's allowSave value.
 */
package album.share

import android.widget.FrameLayout
import com.tencent.wehear.module.share.AlbumImageReactShareControl
import com.tencent.wehear.module.share.ReactSharePopupController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import com.facebook.react.bridge.ReactContext

class AlbumShareControlFactory(
    val shareData: AlbumShareData,
    val allowSave: Boolean
) : ReactSharePopupController.ShareSheetFactory {
    override fun createSheet(
        controller: ReactSharePopupController,
        scope: CoroutineScope,
        reactContext: Deferred<ReactContext>,
        rootView: FrameLayout
    ): ReactSharePopupController.ShareEventListener =
        AlbumImageReactShareControl(controller, scope, reactContext, rootView, shareData, allowSave)

    override fun isReusable(listener: ReactSharePopupController.ShareEventListener): Boolean {
        // A listener is reused only when it is an AlbumImageReactShareControl holding equal
        // shareData. Its allowSave flag is then overwritten, so a kept sheet follows the latest
        // factory's setting.
        val canReuse = listener is AlbumImageReactShareControl && listener.shareData == shareData
        if (canReuse) {
            (listener as AlbumImageReactShareControl).allowSave = allowSave
        }
        return canReuse
    }
}
