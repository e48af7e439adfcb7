/*
 * Switches to the main dispatcher before running CheckMemberLimitInnerCoroutine, because that
 * check reads and writes the fragment's refresh job and member-limit state and launches in its
 * lifecycleScope.
 */
package app.album2

import com.tencent.wehear.business.album.LyricsPanelFragment
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mine.TimeWalletState

class CheckMemberLimitOuterCoroutine(
    private val fragment: LyricsPanelFragment,
    private val album: AlbumVO,
    private val fromUser: Boolean,
) {
    suspend fun run(timer: TimeWalletState?) {
        withContext(Dispatchers.Main) {
            CheckMemberLimitInnerCoroutine(fragment, timer, album, fromUser).run()
        }
    }
}
