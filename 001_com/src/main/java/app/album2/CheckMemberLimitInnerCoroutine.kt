/*
 * Decides whether the lyrics panel shows the member limit for one album, based on the time wallet
 * state, and writes the result to the fragment. The checks run in this order: no wallet or the
 * skip flag clears the limit, and used-up time sets it. For a paid album, the owner is cleared, a
 * check the user did not start sets it, and a user-started check hands off to
 * PlaybackDelayCoroutine. A free album is cleared.
 */
package app.album2

import app.central.AccountManager
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.business.album.LyricsPanelFragment
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.util2.CommonUtils
import org.koin.core.scope.Scope
import kotlinx.coroutines.launch
import mine.TimeWalletState

class CheckMemberLimitInnerCoroutine(
    private val fragment: LyricsPanelFragment,
    private val timer: TimeWalletState?,
    private val album: AlbumVO,
    private val fromUser: Boolean,
) {
    suspend fun run() {
        // A delay left from an earlier check is cancelled first, so it cannot set the limit later
        // and override this result.
        fragment.refreshJob?.cancel(null)
        fragment.refreshJob = null
        if (timer == null || fragment.viewModel.skipMemberLimit) {
            updateMemberLimitState(false)
            return
        }
        if (timer.remainingMillis() <= 0) {
            updateMemberLimitState(true)
            return
        }
        val albumExtra = album.extra
        if (!(albumExtra != null && albumExtra.isFree)) {
            val accountManager = CommonUtils.getAppScope().resolve(AccountManager::class, null, null) as AccountManager
            val accountScopeOrNull: Scope? = accountManager.getCurrentAccount()
            val currentAccount: Account? = accountScopeOrNull?.resolve(Account::class, null, null) as Account?
            // The album owner is never limited
            val isCurrentUser: Boolean = if (currentAccount != null) {
                album.info.ownerVid == currentAccount.vid
            } else {
                false
            }
            if (isCurrentUser) {
                updateMemberLimitState(false)
                return
            }
            if (!fromUser) {
                fragment.setMemberLimitState(true, true)
                return
            }
            // With 5000 ms left, the job clears the limit now and sets it after 5000 ms; it is
            // kept so the next check can cancel it.
            fragment.refreshJob = fragment.lifecycleScope.launch {
                PlaybackDelayCoroutine(timer, fragment).run()
            }
            return
        }
        updateMemberLimitState(false)
    }
    private fun updateMemberLimitState(isMemberLimit: Boolean) {
        fragment.setMemberLimitState(isMemberLimit)
    }
}
