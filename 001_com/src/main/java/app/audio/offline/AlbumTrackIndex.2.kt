package app.audio.offline

/**
 * Queue entry; index holds the fileType given when the track was queued.
 */
class AlbumTrackIndex(val albumId: String, val trackId: String, val index: Int)
