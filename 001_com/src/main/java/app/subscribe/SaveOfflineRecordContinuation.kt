/*
 * Serialises the given playlist and track offline records into one JSON string and stores it in
 * the default prefs. Each call replaces any earlier value under that key.
 * `RecoverOfflineHistoryContinuation` reads this value back. Failures are only logged.
 */
package app.subscribe

import app.central.AppLoggers
import app.central.PrefsProvider
import app.activity.LogTagOwner
import com.tencent.wehear.business.home.subscribe.DownloadManageViewModel
import com.tencent.wehear.business.home.subscribe.PlaylistOfflineInfoList
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import kotlinx.serialization.json.Json
import org.koin.core.component.get

class SaveOfflineRecordContinuation(
    private val playlistInfos: List<PlaylistOfflineInfo>,
    private val trackInfos: List<TrackOfflineInfo>,
    private val viewModel: DownloadManageViewModel,
) {
    fun save() {
        try {
            // Both lists go into one wrapper so that a single JSON value holds them.
            val list = PlaylistOfflineInfoList(playlistInfos, trackInfos)
            val jsonStr = Json.encodeToString(
                PlaylistOfflineInfoList.serializer(),
                list
            )
            // `apply` queues the write without waiting for it to reach disk.
            viewModel.get<PrefsProvider>()
                .editDefaultPrefs()
                .putString("guest_PlaylistOfflineInfoList", jsonStr)
                .apply()
        } catch (e: Throwable) {
            // Errors during encoding or writing are logged, not rethrown.
            val logger = AppLoggers.defaultLogger
            val tag = LogTagOwner.TagHelper.defaultTag(viewModel)
            app.msg.LogHelper.logInfo(
                "error occurred when try checkAndSaveOfflineRecord, e:",
                e.stackTraceToString(),
                logger,
                tag
            )
        }
    }
}
