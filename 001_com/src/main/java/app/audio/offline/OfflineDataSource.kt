package app.audio.offline

/**
 * 离线下载数据源适配接口。
 */
interface OfflineDataSource {
    /** 等待底层就绪。 */
    suspend fun awaitReady()

    /** 查询离线任务所属的专辑 id 列表（finished 控制是否筛已完成）。 */
    suspend fun listAlbumIds(finished: Boolean): List<String>

    /** 查某专辑下的离线任务列表。 */
    suspend fun listTasks(albumId: String, finished: Boolean): List<OfflineTrackEntry>

    /** 查某一音轨的离线任务。 */
    suspend fun queryTask(trackId: String): OfflineTrackEntry?

    /** 更新某条离线任务状态 */
    suspend fun updateStatus(albumId: String, trackId: String, finished: Boolean)

    /** 新建下载任务 */
    suspend fun insertDownload(trackId: String, albumId: String, trackEpoch: Int)

    /** 是否已在下载队列中 */
    suspend fun hasDownload(trackId: String, albumId: String, trackEpoch: Int): Boolean
}
