package app.audio2

/**
 * Callback with album and song ids, an optional command and a position.
 */
interface PlaybackEventListener {
    fun onEvent(albumId: String, songId: String, command: String?, position: Int)
}
