package app.service.coroutine

import app.toDelegatingFlow
import app.voip.room.getCoroutineRoomInfo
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
    /**
     * Suspends while memberState keeps emitting; collectLatest cancels an unfinished render when a
     * newer state arrives. Throws NotInRoomException when no room info exists.
     */
    suspend fun render() {
        val coroutineRoomScope = recordRoom.roomScope
        val coroutineRoomInfo = coroutineRoomScope.getCoroutineRoomInfo() ?: throw NotInRoomException()
        coroutineRoomInfo.memberState.toDelegatingFlow().collectLatest {
            RenderStateCoroutine(service, recordRoom, albumVO).render(it)
        }
    }
}
