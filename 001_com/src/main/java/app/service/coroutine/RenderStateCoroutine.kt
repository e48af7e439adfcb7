/*
 * Turns one member list snapshot into a playing text and a visibility flag, then applies them to
 * the service on the main dispatcher through RenderStateUpdateCoroutine.
 */
package app.service.coroutine

import app.voip.room.MemberListData
import app.voip.room.RoomEventType
import app.voip.roomscope.RecordRoom
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RenderStateCoroutine(
    private val service: GlobalBtnService,
    private val recordRoom: RecordRoom,
    private val albumVO: AlbumVO,
) {
    suspend fun render(state: MemberListData) {
        val textContent = service.buildPlayingText(recordRoom, state)
        // This is the same visibility rule as the initial render: the button is shown unless the
        // lifecycle value is resume.
        val isShow = recordRoom.lifecycleLiveData.value != RoomEventType.resume
        // Only the state write moves to Main, while the text is built on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            RenderStateUpdateCoroutine(service, recordRoom, albumVO, textContent, isShow).update()
        }
    }
}
