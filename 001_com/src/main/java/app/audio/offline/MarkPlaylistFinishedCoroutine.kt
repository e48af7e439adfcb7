/*
 * Pushes a book's finished offline state to every playlist recorded for it, then clears that
 * record and saves it.
 */
package app.audio.offline

import app.hear.jsontype.AlbumJsonType
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.module.offline.PlaylistInfoOfTrackOffline

internal suspend fun AudioOfflineManager.markPlaylistFinishedCoroutine(bookId: String, uiAlbumId: String): Any? {
    val info = kvService.readValue(PlaylistInfoOfTrackOffline(bookId))
    // With no playlists recorded, the album itself is updated as an album-type entry.
    if (info.playlistBasicInfoList.isEmpty()) {
        updatePlaylistOfflineInfo(uiAlbumId, bookId, uiAlbumId, AlbumJsonType.typeName)
    } else {
        for (playlist in info.playlistBasicInfoList) {
            updatePlaylistOfflineInfo(uiAlbumId, bookId, playlist.playListId, playlist.playlistType)
        }
    }
    // Clearing before saving stops the same playlists from being updated again on a later call.
    info.playlistBasicInfoList = emptyList()
    return kvService.save(info)
}
