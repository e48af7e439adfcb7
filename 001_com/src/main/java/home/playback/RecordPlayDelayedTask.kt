package home.playback

import android.view.View
import com.tencent.wehear.business.home.HomeFragment

/**
 * Posted after a play click on the record-play card, once the player has opened: the card is
 * hidden. Kind 1 (the card's progress was played) also marks the cloud progress as handled, so
 * the card does not come back for it.
 */
class RecordPlayDelayedTask(
    private val fragment: HomeFragment,
    private val kind: Int,
) : Runnable {
    override fun run() {
        fragment.recordPlayView.visibility = View.GONE
        fragment.recordPlayViewShown = false
        if (kind == 1) {
            fragment.cloudProgressModel.markCloudProgressCancelled()
        }
    }
}
