/*
 * Recomputes the byte sizes of finished offline tracks and merges them into the view model's
 * `downloadProgressState` map. The work runs under the view model's mutex and is capped at 30
 * seconds. Finished tracks are read from the offline repository. When the stored session belongs
 * to the logged-in account, the offline record is saved first. Progress entries for tracks that
 * are no longer finished are dropped. Tracks without a size entry are then sized, TTS tracks from
 * files in `sttDir` and the rest by a command sent to the audio service. Any failure, including
 * the timeout, is only logged.
 */
package app.subscribe

import app.central.userId
import app.audio.connect.CacheSizeMapCallback
import app.central.AppLoggers
import app.activity.LogTagOwner
import com.tencent.wehear.business.home.subscribe.DownloadManageViewModel
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import app.central.AccountManager
import app.central.PrefsProvider
import android.os.Bundle
import java.io.FileFilter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.koin.core.component.get
import org.koin.core.context.GlobalContext

class RecalculateFileSizeContinuation(
    private val viewModel: DownloadManageViewModel
) {
    suspend fun invokeSuspend() {
        // All the work is wrapped in `joinPreviousOrRun` on the view model's mutex, under the key
        // "calculateOfflineInfo".
        viewModel.mutex.joinPreviousOrRun("calculateOfflineInfo") {
            class CalculateSizeWithTimeoutContinuation {
                suspend fun calculate() {
                    try {
                        // A timeout throws a cancellation exception, which the catch below logs
                        // like any other error. Pruning of progress entries done before the
                        // timeout stays in effect.
                        withTimeout(TimeUnit.SECONDS.toMillis(30L)) {
                            class CalculateTrackCacheSizes {
                                suspend fun calculate() {
                                    // Only tracks whose status is Finished count. Every later step
                                    // filters against this list.
                                    val list = viewModel.offlineRepository.getAllTrackOfflineInfos()
                                        .filter { it.offlineStatus == OfflineStatus.Finished }
                                    val playlistOfflineInfos =
                                        viewModel.albumInfoStateFlow.value.map { info -> info.first }
                                    // keep a copy of the offline record when the session belongs to the current account
                                    val currentVid = viewModel.get<PrefsProvider>()
                                        .getNamedPrefs("session_scope")
                                        .getLong("currentSessionVid", -1L)
                                    // A null user id, a missing `currentSessionVid` (read as -1)
                                    // or a logged-out account skips the save.
                                    val userId = GlobalContext.get().get<AccountManager>().userId
                                    if (userId != null && currentVid == userId &&
                                        GlobalContext.get().get<AccountManager>().isLoggedIn()
                                    ) {
                                        // Encoding and the prefs write run on the IO dispatcher.
                                        withContext(Dispatchers.IO) {
                                            SaveOfflineRecordContinuation(playlistOfflineInfos, list, viewModel).save()
                                        }
                                    }
                                    // Entries whose keys are not finished track ids are dropped
                                    // from the progress map. For example, keys {a,b,c} with
                                    // finished {a,b} leave {a,b}.
                                    val trackIds = list.map { info -> info.trackId }
                                    val keptKeys = viewModel.downloadProgressState.value.keys
                                        .filter { key -> trackIds.contains(key) }
                                    viewModel.downloadProgressState.value =
                                        viewModel.downloadProgressState.value.filterKeys { key -> keptKeys.contains(key) }
                                    // Only tracks with no size entry yet are measured. If all of
                                    // them already have one, the method returns without sending a
                                    // service command.
                                    val list2 = list.filterNot { info ->
                                        viewModel.downloadProgressState.value.containsKey(info.trackId)
                                    }
                                        .map { info -> TrackWithAlbumIdAndType(info.trackId, info.albumId, info.type) }
                                    if (list2.isEmpty()) {
                                        return
                                    }
                                    val hashMap = LinkedHashMap<String, Long>()
                                    // A TTS track is sized from files in `sttDir` whose names
                                    // start with its track id. If several files match, the last
                                    // one listed overwrites the earlier ones. A null `listFiles`
                                    // result leaves the track unsized here.
                                    list2.forEach { trackWithAlbumIdAndType ->
                                        if (trackWithAlbumIdAndType.type == AlbumType.TTS.value) {
                                            val ids = listOf(trackWithAlbumIdAndType.trackId)
                                            viewModel.albumLocalService.sttDir.listFiles(
                                                FileFilter { file -> ids.any { file.name.startsWith(it) } }
                                            )?.forEach { file ->
                                                hashMap[trackWithAlbumIdAndType.trackId] =
                                                    if (file.length() > 0) file.length() else 0L
                                            }
                                        }
                                    }
                                    // `putParcelableArrayList` requires an `ArrayList`, so the
                                    // list is copied into one.
                                    val trackList = ArrayList<TrackWithAlbumIdAndType>()
                                    trackList.addAll(list2)
                                    // Suspends until `CacheSizeMapCallback` resumes the
                                    // continuation with a map from track id to size. The 30-second
                                    // timeout cancels the wait.
                                    val cacheSizes = suspendCancellableCoroutine<Map<String, Long>> { cont ->
                                        val bundle = Bundle()
                                        bundle.putParcelableArrayList("trackList", trackList)
                                        viewModel.audioServiceConnection.sendCommandOrQueue(
                                            "COMMEND_GET_AUDIO_CACHE_SIZE_BY_TRACK_LIST_FOREACH",
                                            bundle,
                                            1,
                                            CacheSizeMapCallback(cont)
                                        )
                                    }
                                    // Sizes taken from TTS files win over the service's sizes. For
                                    // example, a file size of 500 and a service size of 0 keep
                                    // 500.
                                    cacheSizes.forEach { (key, size) ->
                                        hashMap[key] = hashMap[key] ?: size
                                    }
                                    // Map `plus` puts the new sizes over any existing entries with
                                    // the same key.
                                    viewModel.downloadProgressState.value = viewModel.downloadProgressState.value + hashMap
                                }
                            }
                            CalculateTrackCacheSizes().calculate()
                        }
                    } catch (e: Throwable) {
                        // Errors and timeouts are logged and not rethrown, so callers never see a
                        // failure.
                        AppLoggers.defaultLogger.error(
                            LogTagOwner.TagHelper.defaultTag(viewModel),
                            "calculate download audio size error: $e",
                            null
                        )
                    }
                }
            }
            CalculateSizeWithTimeoutContinuation().calculate()
        }
    }
}
