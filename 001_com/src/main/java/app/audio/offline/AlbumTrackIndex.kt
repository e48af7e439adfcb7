package app.audio.offline

/**
 * Not a data class, so two instances with equal fields are not equal.
 * Queue entry; type holds the fileType given when the track was queued.
 */
class AlbumTrackIndex(val albumId: String, val trackId: String, val type: Int)
