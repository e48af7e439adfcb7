package app.audio.offline

/**
 * Not a data class, so two instances with equal fields are not equal.
 */
class AlbumTrackIndex(val albumId: String, val trackId: String, val index: Int)
