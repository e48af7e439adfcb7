/*
 * Compares the play-list record currently held by the global button service with an incoming sync
 * request. It hands off to PlayListRecordSaver only when both name the same list and the request's
 * version is higher. The saver runs on the IO dispatcher, and its result is discarded.
 */
package com.tencent.wehear.service

import app.central.AppLoggers
import hear.tracklist.TrackListService
import com.tencent.wehear.core.storage.entity.PlayListRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayListSyncCheck internal constructor(
    private val service: MineService,
    private val request: TrackListService.SyncRequest
) {

    suspend fun run() {
        AppLoggers.getDefaultLogger().info(service.defaultTag(), "TrackListService 1")
        // Nothing happens until a play-list record has been loaded into the live data.
        val record = service.globalBtnService.playListRecordLiveData.value ?: return
        val playListRecord: PlayListRecord = record.playListRecord
        run {
            AppLoggers.getDefaultLogger().info(
                service.defaultTag(),
                "TrackListService 111 ${playListRecord.playListId}, ${request.playListId}, ${playListRecord.version}, ${request.version}"
            )
        }
        if (playListRecord.playListId == request.playListId) {
            // An equal or lower requested version is ignored, so repeating the same request saves
            // nothing.
            if (playListRecord.version < request.version) {
                withContext(Dispatchers.IO) {
                    PlayListRecordSaver(service, playListRecord, request).run()
                }
            }
        }
    }
}
