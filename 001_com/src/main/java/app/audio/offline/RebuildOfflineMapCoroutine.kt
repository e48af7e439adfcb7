/*
 * Groups per-album status-count rows by album id and folds each group into an IntPair of
 * unfinished and finished counts. The finished map then replaces the current value of
 * albumStatusFlow, and completion is logged.
 */
package app.audio.offline

import app.activity.LogTagOwner
import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.AlbumOfflineCount
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.module.offline.AudioOfflineManager

/**
 * 重建 [AudioOfflineManager.albumStatusFlow]（原 `rebuildOfflineMap` suspend）。
 *
 * @param this 音频离线下载管理器。
 * @param albums 各专辑未完成/已完成数量统计列表。
 * @return 无返回值。
 */
internal suspend fun AudioOfflineManager.rebuildOfflineMapCoroutine(albums: List<AlbumOfflineCount>) {
    val m = HashMap<String, IntPair>()
    val mapAlbum = albums.groupBy { album -> album.albumId }
    mapAlbum.keys.forEach { albumId ->
        val (un, fi) = mapAlbum[albumId]?.let { list ->
            // 同一类状态有多条记录时，以最后一条为准
            val fi0 = list.lastOrNull { o ->
                o.status == OfflineStatus.Finished
            }?.count ?: 0
            // Every non-finished status shares one slot, and no counts are summed. For example,
            // rows Queued 2, Finished 5, Running 3 give IntPair(3, 5), because the last
            // non-finished row wins.
            val un0 = list.lastOrNull { o ->
                o.status != OfflineStatus.Finished
            }?.count ?: 0
            un0 to fi0
        } ?: (0 to 0)
        m[albumId] = IntPair(un, fi)
    }
    // The new map replaces the old one entirely, so any album missing from albums no longer
    // appears.
    albumStatusFlow.value = m
    AppLoggers.instance.i(LogTagOwner.TagHelper.defaultTag(this@rebuildOfflineMapCoroutine), "rebuildOfflineMap done")
}
