/*
 * Watches the member-limit state held by the fragment's MineService and re-runs the member-limit
 * check for one album. The LiveData becomes a Flow, and collectFlow's block passes the received
 * TimeWalletState to CheckMemberLimitOuterCoroutine.
 */
package app.album2

import androidx.lifecycle.asFlow
import com.tencent.wehear.business.album.LyricsPanelFragment
import com.tencent.wehear.service.MineService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import util.JsonUtils

class CheckMemberLimitCoroutine(
    private val fragment: LyricsPanelFragment,
    private val album: AlbumVO,
    private val fromUser: Boolean,
) {
    suspend fun run() {
        val flow = (fragment.mineServiceLazy.value as MineService).memberLimitLiveData.asFlow()
        JsonUtils.collectFlow(flow) { memberLimit ->
            CheckMemberLimitOuterCoroutine(fragment, album, fromUser).run(memberLimit)
        }
    }
}
