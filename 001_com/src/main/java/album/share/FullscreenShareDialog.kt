/*
 * A share dialog whose root view lays out behind the status and navigation bars once it is
 * attached.
 */
package album.share

import android.content.Context
import android.view.View
import popup.BaseShareDialog

class FullscreenShareDialog(context: Context) : BaseShareDialog(context) {
    override fun onViewAttached(parent: View, x: Int, y: Int) {
        super.onViewAttached(parent, x, y)
        // Set after super so the flags apply to the attached root view.
        rootView().systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
