/*
 * Replaces the service's playing state with one built from the album, the room's id and title, and
 * the given text and visibility.
 */
package app.service.coroutine

import app.voip.roomscope.RecordRoom
import com.tencent.wehear.service.GlobalBtnService
import com.tencent.weread.ds.hear.track.album.AlbumVO

class RenderStateUpdateCoroutine(
    private val service: GlobalBtnService,
    private val recordRoom: RecordRoom,
    private val albumVO: AlbumVO,
    private val playingText: String,
    private val isShow: Boolean,
) {
    /**
     * Position and duration stay zero and track stays null. The room id fills trackId, and the
     * album fills both playlist and album, matching the initial state's shape.
     */
    fun update() {
        // Push the updated playing state to the service.
        service.playingFlow.value = GlobalBtnService.PlayingState(
            startPosition = 0,
            duration = 0L,
            playlist = albumVO,
            trackId = recordRoom.roomInfo.roomInfo.roomId,
            track = null,
            album = albumVO,
            extra = GlobalBtnService.PlayingText(false, recordRoom.roomInfo.roomInfo.title, playingText, isVisible = isShow),
        )
    }
}
