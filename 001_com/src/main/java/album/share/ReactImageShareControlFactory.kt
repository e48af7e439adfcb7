/*
 * Builds ReactImageReactShareControl sheets for a ReactSharePopupController from a fixed parameter
 * map. It lets the controller reuse an existing sheet when that sheet is the same control type and
 * has equal parameters.
 */
package album.share

import android.widget.FrameLayout
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.module.share.ReactImageReactShareControl
import com.tencent.wehear.module.share.ReactSharePopupController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

class ReactImageShareControlFactory(val map: ReadableMap) : ReactSharePopupController.ShareSheetFactory {
    override fun createSheet(
        controller: ReactSharePopupController,
        scope: CoroutineScope,
        reactContext: Deferred<ReactContext>,
        rootView: FrameLayout
    ): ReactSharePopupController.ShareEventListener {
        return ReactImageReactShareControl(
            controller,
            scope,
            reactContext,
            rootView,
            map
        )
    }

    override fun isReusable(shareControl: ReactSharePopupController.ShareEventListener): Boolean {
        // Reuse depends on rnParams being equal to map, so a request with different params gets a
        // new sheet from createSheet.
        return shareControl is ReactImageReactShareControl && shareControl.rnParams == map
    }

}
