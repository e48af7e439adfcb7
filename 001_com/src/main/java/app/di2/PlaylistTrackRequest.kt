package app.di2

/**
 * 歌单播放 track 请求结构
 */
class PlaylistTrackRequest(
    val playlistType: String,
    val playlistId: String,
    val albumId: String,
    val trackId: String,
    val sourceType: Int = 1,
    var autoPlay: Boolean = false
)
