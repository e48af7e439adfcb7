/*
 * Keeps the global button state in step with a room's member state, rendering each emission of the
 * room's member state flow through RenderStateCoroutine with the same album.
 */
package app.service.coroutine

import app.voip.roomscope.RecordRoom
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.flow.collectLatest

class AlbumRenderCoroutine(
    private val recordRoom: RecordRoom,
    private val service: GlobalBtnService,
    private val albumVO: AlbumVO,
) {
    suspend fun render() {
        // Throws NotInRoomException when the room scope carries no room info.
        val coroutineRoomInfo = recordRoom.roomInfo
        // collectLatest cancels a render still running when a newer member state arrives, and
        // render stays suspended for as long as this collection runs.
        coroutineRoomInfo.memberState.collectLatest {
            RenderStateCoroutine(service, recordRoom, albumVO).render(it)
        }
    }
}
