/*
 * Syncs the track list behind the latest play record, running in the login session's flow context.
 * Nothing is synced when there is no record, no play list record, or a record that is not a track
 * list record.
 */
package app.service.coroutine

import app.requireLoginSession
import com.tencent.wehear.core.storage.entity.isTrackListRecord
import com.tencent.wehear.service.MineService
import kotlinx.coroutines.withContext
import app.central.AppLoggers
import app.activity.LogTagOwner.TagHelper
import app.datasource.LoginDataSource
import hear.tracklist.TrackListService

/**
 * 刷新轨迹列表的任务
 * */
class MineRefreshTrackListJob(private val service: MineService) {

    suspend fun run() {
        // The session is cast to LoginDataSource to reach its flow, which becomes the coroutine
        // context.
        withContext((requireLoginSession() as LoginDataSource).flow) {
            try {
                service.albumPlayRecordDao.findLatestPlayListRecord()
                    ?.playListRecord
                    ?.takeIf { it.isTrackListRecord() }
                    ?.apply {
                        TrackListService.syncTrackList(playListId)
                    }
            } catch (e: Exception) {
                AppLoggers.getDefaultLogger().error(TagHelper.getTag(service), "refreshTrackListInFM: refresh track list in FM error: $e")
            }
        }
    }
}
