package app.audio.offline

/**
 * Offline download queue; every call suspends, so callers run inside a coroutine.
 */
interface OfflineDataSource {
    suspend fun insertDownload(playlistId: String, trackId: String, fileType: Int)

    suspend fun queryTask(currentPlaylistId: String?): AlbumTrackIndex?

    suspend fun listAlbumIds(deleteAll: Boolean): List<String>?

    suspend fun listTasks(playlistId: String, isDelete: Boolean): List<AlbumTrackIndex>?

    suspend fun hasDownload(playlistId: String, trackId: String, fileType: Int): Boolean

    suspend fun awaitReady()

    suspend fun updateStatus(playlistId: String, trackId: String, isDelete: Boolean)
}
