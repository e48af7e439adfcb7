/*
 * Publishes the global button state for the record room's room, then keeps it updated. It reads
 * the room info, fetches the album keyed by the room id on the IO dispatcher, and emits an initial
 * PlayingState. It then launches AlbumRenderCoroutine in the caller's scope to follow later member
 * changes. Any failure is logged rather than thrown.
 */
package app.service.coroutine

import app.activity.LogTagOwner
import app.central.AppLoggers
import app.voip.room.RoomEventType
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GlobalBtnRenderCoroutine(
    private val recordRoom: RecordRoom,
    private val service: GlobalBtnService,
) {
    suspend fun render(scope: CoroutineScope) {
        try {
            // Throws NotInRoomException when the room scope carries no room info.
            val coroutineRoomInfo = recordRoom.roomInfo
            val roomId = coroutineRoomInfo.roomInfo.roomId
            val albumVo = withContext(Dispatchers.IO) {
                // The room id serves as the album id for this lookup and later as the state's
                // trackId.
                FetchAlbumCoroutine(service, roomId).fetch()
            }
            if (albumVo == null) {
                // With no album, nothing is emitted and no follow-up collection starts.
                return
            }

            val statusText = service.buildPlayingText(recordRoom, recordRoom.memberListLiveData.value)
            // The button is hidden only while the lifecycle value is resume, so a null value still
            // shows it.
            val isShow = recordRoom.lifecycleLiveData.value != RoomEventType.resume
            // Emit globally visible state.
            service.playingFlow.value = GlobalBtnService.PlayingState(
                startPosition = 0,
                duration = 0L,
                playlist = albumVo,
                trackId = roomId,
                track = null,
                album = albumVo,
                extra = GlobalBtnService.PlayingText(false, coroutineRoomInfo.roomInfo.title, statusText, isVisible = isShow),
            )
            // This is launched rather than awaited, so render returns while the member collection
            // keeps running in the given scope.
            scope.launch {
                AlbumRenderCoroutine(recordRoom, service, albumVo).render()
            }
        } catch (e: Throwable) {
            AppLoggers.defaultLogger.error(service.tag, "handleGlobalButtonRender error:", e)
        }
    }
}
