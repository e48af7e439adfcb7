/*
 * Click handler that hides the record-play view, clears its shown flag and marks the cloud
 * progress cancelled, in that order.
 */
package home.playback

import android.view.View
import com.tencent.wehear.business.home.HomeFragment

class RecordPlayHideClick(
    private val fragment: HomeFragment,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        fragment.recordPlayView.visibility = View.GONE
        fragment.recordPlayViewShown = false
        fragment.cloudProgressModel.markCloudProgressCancelled()
    }
}
