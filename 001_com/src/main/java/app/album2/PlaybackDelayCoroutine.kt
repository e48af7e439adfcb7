/*
 * Keeps the member limit off for the time left on the wallet, then turns it on. With 3000 ms left,
 * it clears the limit, waits 3000 ms, then sets it; zero or less sets it at once.
 */
package app.album2

import com.tencent.wehear.business.album.LyricsPanelFragment
import kotlinx.coroutines.delay
import mine.TimeWalletState

class PlaybackDelayCoroutine(
    private val timer: TimeWalletState,
    private val fragment: LyricsPanelFragment,
) {
    suspend fun run() {
        val remaining = timer.remainingMillis()
        if (remaining <= 0L) {
            updateMemberLimitState(true)
            return
        }
        updateMemberLimitState(false)
        delay(remaining)
        updateMemberLimitState(true)
    }
    private fun updateMemberLimitState(isMemberLimit: Boolean) {
        fragment.setMemberLimitState(isMemberLimit)
    }
}
