package app.audio.offline

/**
 * 离线下载数据源适配接口。
 * Offline download queue; every call suspends, so callers run inside a coroutine.
 */
interface OfflineDataSource {
    /** 等待底层就绪。 */
    suspend fun awaitReady()

    /** 查询离线任务所属的专辑 id 列表（finished 控制是否筛已完成）。 */
    suspend fun listAlbumIds(deleteAll: Boolean): List<String>?

    /** 查某专辑下的离线任务列表。 */
    suspend fun listTasks(playlistId: String, isDelete: Boolean): List<AlbumTrackIndex>?

    /** 查某一音轨的离线任务。 */
    suspend fun queryTask(currentPlaylistId: String?): AlbumTrackIndex?

    /** 更新某条离线任务状态 */
    suspend fun updateStatus(playlistId: String, trackId: String, isDelete: Boolean)

    /** 新建下载任务 */
    suspend fun insertDownload(playlistId: String, trackId: String, fileType: Int)

    /** 是否已在下载队列中 */
    suspend fun hasDownload(playlistId: String, trackId: String, fileType: Int): Boolean

    /** Puts a failed track back at the head of its queue; false once it has failed too often. */
    suspend fun reAdd(playlistId: String, trackId: String, fileType: Int): Boolean
}
