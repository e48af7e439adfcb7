/*
 * Moves an offline record saved as JSON in the default prefs back into the database and then
 * deletes the saved copy. The JSON is written by `SaveOfflineRecordContinuation` under the same
 * key. Any failure is logged with its stack trace and not rethrown.
 */
package app.subscribe

import app.central.AppLoggers
import app.central.PrefsProvider
import app.activity.LogTagOwner
import app.storage.dao.TrackOfflineInfoDao
import app.cache.getAppScope
import com.tencent.wehear.business.home.subscribe.DownloadManageViewModel
import com.tencent.wehear.business.home.subscribe.PlaylistOfflineInfoList
import kotlinx.serialization.json.Json
import org.koin.core.context.GlobalContext

class RecoverOfflineHistoryContinuation(
    private val viewModel: DownloadManageViewModel
) {
    fun recover() {
        try {
            val jsonStr = GlobalContext.get().get<PrefsProvider>().getDefaultPrefs().getString(
                "guest_PlaylistOfflineInfoList",
                null
            )
            // A null or empty string means nothing was saved, so the method does nothing.
            if (!jsonStr.isNullOrEmpty()) {
                val list = Json.decodeFromString(
                    PlaylistOfflineInfoList.serializer(),
                    jsonStr
                )
                // Playlist records are inserted one by one. Track records are inserted in a single
                // batch, and only when the list is non-empty.
                list.playlistOfflineList.forEach { info ->
                    getAppScope().get<TrackOfflineInfoDao>().insertPlaylistOfflineInfo(info)
                }
                if (list.trackOfflineList.isNotEmpty()) {
                    getAppScope().get<TrackOfflineInfoDao>().insertTrackOfflineInfos(list.trackOfflineList)
                }
                // The key is removed only after decoding and both inserts succeed. If any of them
                // throws, the JSON stays in prefs and a later call can retry.
                GlobalContext.get().get<PrefsProvider>()
                    .editDefaultPrefs()
                    .remove("guest_PlaylistOfflineInfoList")
                    .apply()
            }
        } catch (e: Throwable) {
            // Errors are logged at info level with the full stack trace.
            val logger = AppLoggers.defaultLogger
            val tag = LogTagOwner.TagHelper.defaultTag(viewModel)
            app.msg.LogHelper.logInfo(
                "error occurred when tryRecoverOfflineHistory, e:",
                e.stackTraceToString(),
                logger,
                tag
            )
        }
    }
}
