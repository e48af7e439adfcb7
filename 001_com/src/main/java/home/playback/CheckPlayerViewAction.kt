/*
 * Keeps the home fragment's player view in step with a global play-button state. A null state
 * hides the view; otherwise the view is shown and rendered from that state.
 */
package home.playback

import android.view.View
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.service.GlobalBtnService

class CheckPlayerViewAction(
    private val btnState: GlobalBtnService.PlayingState?,
    private val homeFragment: HomeFragment,
) {
    fun execute() {
        if (btnState != null) {
            val playInfo = homeFragment.cloudProgressModel.cloudProgressLiveData.value
            // When the button's track matches the cloud-progress track and the user has not
            // cancelled it, the cloud progress is marked cancelled.
            if (btnState.trackId == playInfo?.track?.info?.trackId && playInfo != null && !playInfo.userCancel) {
                homeFragment.cloudProgressModel.markCloudProgressCancelled()
            }
            homeFragment.playerView().visibility = View.VISIBLE
            homeFragment.playerView().render(btnState)
        } else {
            homeFragment.playerView().visibility = View.GONE
        }
    }
}
