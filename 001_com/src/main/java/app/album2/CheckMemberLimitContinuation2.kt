/*
 * Turns each value of MineService's syvoDexLiveData into one setLyricsVisible call on the
 * fragment, run on the main thread. The choice depends on the countdown, the view model's closed
 * state, the album's paid flag and owner, and needPay. collectLatest drops work still running for
 * an older value when a newer one arrives. The fragment's refreshJob holds at most one pending
 * timed update.
 */
package app.album2

import app.central.currentAccount
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.tencent.wehear.business.album.LyricsFragment
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.service.MineService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.central.AccountManager
import app.util2.CommonUtils

suspend fun checkMemberLimitContinuation2(lyricsFragment: LyricsFragment, album: AlbumVO, needPay: Boolean) {
    (lyricsFragment.lazyDependency.value as MineService).syvoDexLiveData.asFlow().collectLatest { countdown ->
        withContext(Dispatchers.Main) {
            // The previous timed job is cancelled first, so a stale countdown cannot change
            // visibility after a newer value has been handled.
            lyricsFragment.refreshJob?.cancel()
            lyricsFragment.refreshJob = null
            when {
                // A null value or a closed view model gives false, whatever the other conditions
                // are.
                countdown == null || lyricsFragment.viewModel.isClosed -> {
                    lyricsFragment.setLyricsVisible(visible = false)
                }

                // An expired countdown gives true, and this is checked before the paid flag.
                countdown.remaining() <= 0 -> {
                    lyricsFragment.setLyricsVisible(visible = true)
                }

                // Only an explicit paid == true matches; a null infoExtra falls through.
                album.infoExtra?.paid == true -> {
                    lyricsFragment.setLyricsVisible(visible = false)
                }

                else -> {
                    val account = CommonUtils.appScope.get<AccountManager>().currentAccount
                    val currentAccount: Account? = account?.get(Account::class)
                    // The account handle and its Account entity must both exist, and the album's
                    // vid must equal the user's vid.
                    if (account != null && currentAccount != null && album.info.vid == currentAccount.vid) {
                        // 自己的专辑不受限制
                        lyricsFragment.setLyricsVisible(visible = false)
                    } else if (!needPay) {
                        // In this branch shouldCanNotEffect is always true, because needPay is
                        // false.
                        lyricsFragment.setLyricsVisible(
                            visible = true,
                            shouldCanNotEffect = !needPay
                        )
                    } else {
                        // The remaining time is read again inside the job. For example, 5000 gives
                        // false now and true after delay(5000), which counts milliseconds.
                        lyricsFragment.refreshJob = lyricsFragment.lifecycleScope.launch {
                            val remaining = countdown.remaining()
                            if (remaining <= 0) {
                                lyricsFragment.setLyricsVisible(true)
                            } else {
                                lyricsFragment.setLyricsVisible(false)
                                // 倒计时结束后再更新一次
                                delay(remaining)
                                lyricsFragment.setLyricsVisible(true)
                            }
                        }
                    }
                }
            }
        }
    }
}
