package app.album2

import com.tencent.wehear.core.storage.entity.AlbumPlayRecordSimplePOJO
import com.tencent.wehear.core.storage.entity.PlayListRecord
import app.audio.playback.PlaybackSnapshot as PlaylistRef

class PlaybackSnapshot(
    var albumRecords: Map<String, AlbumPlayRecordSimplePOJO>,
    var playlistRef: PlaylistRef,
    playListRecord: PlayListRecord?,
    playlistKey: String?,
    var playMode: Int
) {
    /**
     * Starts as passed to the constructor, and may be set after construction.
     */
    var playListRecord: PlayListRecord? = playListRecord
    var playlistKey: String? = playlistKey
}
