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
     * Starts null whatever is passed to the constructor, and is set after construction.
     */
    var playListRecord: PlayListRecord? = null
    var playlistKey: String? = null
}
