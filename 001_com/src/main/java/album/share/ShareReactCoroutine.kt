/*
 * Finds or creates the single ReactSharePopupController kept as a tag on the activity's content
 * FrameLayout. Then, in the fragment's scope, it gets or creates a sheet from the factory and
 * attaches shareFragment to it. It returns without doing anything if the activity is missing,
 * finishing or destroyed.
 */
package album.share

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import util.FragmentScopes
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.module.share.ReactSharePopupController
import kotlinx.coroutines.launch

internal suspend fun ShareReactCoroutine(
    fragment: WehearFragment,
    factory: (ReadableMap) -> ReactSharePopupController.ShareSheetFactory,
    map: ReadableMap,
    shareFragment: WehearFragment
) {
    val activity = fragment.activity as? AppCompatActivity ?: return
    if (activity.isFinishing || activity.isDestroyed) {
        return
    }
    val container = activity.findViewById<View>(android.R.id.content)
    val rootView = container as? FrameLayout ?: return
    val controlTag = R.id.react_share_popup_control_id
    // Keeping the controller in the view tag lets later calls on the same activity reuse it. A
    // newly created controller is also registered as a lifecycle observer.
    val shareAsImageControl = rootView.getTag(controlTag) as? ReactSharePopupController
        ?: ReactSharePopupController(
            rootView,
            FragmentScopes.scopeOf(activity),
            null
        ).also {
            activity.lifecycle.addObserver(it)
            rootView.setTag(controlTag, it)
        }
    FragmentScopes.scopeOf(fragment).launch {
        shareAsImageControl.getOrCreateShareSheet(factory(map)).attachFragment(shareFragment)
    }
}
