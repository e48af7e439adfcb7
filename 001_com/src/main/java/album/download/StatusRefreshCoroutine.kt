/*
 * Works out the album's offline status for the icon. invoke cancels any earlier watch job, then
 * loads track ids through finishedTrackIds on IO. It either marks the album Finished at once or
 * launches ListenFlowCoroutine. That coroutine observes the album's offline rows, and its
 * StatusCollector rewrites statusMap, statusState and downloadingIds on every emission. jobHolder
 * and downloadingIds are Ref cells shared by invoke and the running collector, so each new invoke
 * replaces the job stored there.
 */
package album.download

import app.central.AppLoggers
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.ui.director.view.LightView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import app.holder.Ref

class StatusRefreshCoroutine(
    private val jobHolder: Ref<Job?>,
    private val statusState: LightView.MutableState<OfflineStatus?>,
    private val localService: Lazy<AlbumLocalService>,
    private val downloadingIds: Ref<Set<String>>,
    private val statusMap: LightView.MutableState<Map<String, OfflineStatus>>,
) {
    // Always yields false; the work is done through the state holders and the launched job.
    suspend operator fun invoke(scope: CoroutineScope, playListId: String): Boolean {
        // Cancelling first stops a collector left over from an earlier call from writing status
        // alongside the new one.
        jobHolder.value?.cancel()
        // An empty id clears the status and leaves no watch job behind.
        if (playListId.isEmpty()) {
            setStatus(statusState, null)
            jobHolder.value = null
            return false
        }
        // downloadingIds is seeded from stored rows before any flow emission, so the first filter
        // already has ids to match.
        downloadingIds.value = withContext(Dispatchers.IO) {
            TrackListFetcher(playListId, localService).fetch()
        }
        if (downloadingIds.value.isNotEmpty()) {
            // If the seeded set covers the size of getTrackIds, the status becomes Finished and no
            // job is launched, so later row changes go unobserved until invoke runs again. For
            // example, 10 ids against 10 tracks gives Finished.
            if (downloadingIds.value.size >= getTrackIds(playListId).size) {
                setStatus(statusState, OfflineStatus.Finished)
                return false
            }
        }
        // The job runs on the given scope, not in this call, so invoke returns while collection
        // continues until the job is cancelled through jobHolder.
        jobHolder.value = scope.launch(Dispatchers.IO) {
            ListenFlowCoroutine(
                playListId,
                localService,
                downloadingIds,
                statusMap,
                statusState,
            ).run(this)
        }
        return false
    }

    class ListenFlowCoroutine(
        private val playListId: String,
        private val localService: Lazy<AlbumLocalService>,
        private val downloadingIds: Ref<Set<String>>,
        private val statusMap: LightView.MutableState<Map<String, OfflineStatus>>,
        private val statusState: LightView.MutableState<OfflineStatus?>,
    ) {
        suspend fun run(scope: CoroutineScope) {
            AppLoggers.logger().info("AlbumDownloadIconView", "AlbumDownloadIconView: listen flow start $playListId")
            // trackIds starts empty so that StatusCollector fetches the track list only when it
            // first needs it.
            val trackIds = valueRefOf(emptyList<String>())
            // stateIn with SharingStarted.Lazily starts the database flow when collect subscribes.
            // Because that collect never completes on its own, run suspends until the job is
            // cancelled. The empty initial value may reach the collector first and set the status
            // to null.
            localService.value.offlineDao.observeTrackOfflineInfos(playListId)
                .stateIn(
                    scope,
                    started = SharingStarted.Lazily,
                    initialValue = emptyList(),
                ).collect(
                    StatusCollector(
                        downloadingIds,
                        statusMap,
                        statusState,
                        trackIds,
                        playListId,
                    )
                )
        }

        class StatusCollector(
            private val downloadingIds: Ref<Set<String>>,
            private val statusMap: LightView.MutableState<Map<String, OfflineStatus>>,
            private val statusState: LightView.MutableState<OfflineStatus?>,
            private val trackIds: Ref<List<String>>,
            private val playListId: String,
        ) : FlowCollector<List<TrackOfflineInfo>> {
            /**
             * Only rows whose id is in downloadingIds count. A Queued row anywhere wins. Otherwise
             * the status is Finished once the finished row count reaches the track count, and null before
             * that.
             */
            override suspend fun emit(value: List<TrackOfflineInfo>) {
                // Rows are keyed by trackId, so a duplicate trackId keeps the status of its last
                // row.
                val map = mutableMapOf<String, OfflineStatus>()
                value.asSequence()
                    .filter(TrackIdFilter(downloadingIds))
                    .forEach {
                        map[it.trackId] = it.offlineStatus
                    }
                // statusMap is published before the status is decided, even when the map is empty.
                statusMap.setState(map)
                if (map.isEmpty()) {
                    setStatus(statusState, null)
                    return
                }
                if (map.values.contains(OfflineStatus.Queued)) {
                    setStatus(statusState, OfflineStatus.Queued)
                    return
                }
                // Reaching this point means no tracked row is Queued. downloadingIds is rebuilt
                // from the full emission, not the filtered rows, which changes what TrackIdFilter
                // admits on the next emission.
                downloadingIds.value = finishedTrackIds(value)
                AppLoggers.logger().info("AlbumDownloadIconView", "refreshStatusJob: download over reset list ${downloadingIds.value}")
                // The album's track list is fetched once and then reused.
                if (trackIds.value.isEmpty()) {
                    trackIds.value = getTrackIds(playListId)
                }
                setStatus(
                    statusState, OfflineStatus.Finished.takeIf {
                        // For example, 7 ids against 10 tracks gives null, and 10 against 10 gives
                        // Finished.
                        downloadingIds.value.size >= trackIds.value.size
                    }
                )
            }
        }

        class TrackIdFilter(
            private val downloadingIds: Ref<Set<String>>
        ) : (TrackOfflineInfo) -> Boolean {
            override fun invoke(p1: TrackOfflineInfo): Boolean {
                // The Ref is read on each call. Since forEach finishes filtering before
                // downloadingIds is reassigned, a new set only applies to later emissions.
                return p1.trackId in downloadingIds.value
            }
        }
    }

    class TrackListFetcher(
        private val playListId: String,
        private val localService: Lazy<AlbumLocalService>,
    ) {
        /**
         * The lazy service is resolved here, which on the IO context from invoke keeps that work
         * off the caller's thread.
         */
        suspend fun fetch(): Set<String> = localService.value.let { localService ->
            finishedTrackIds(localService.offlineDao.findTrackOfflineInfosByAlbumId(playListId))
        }
    }
}

/**
 * Wraps an initial value in a mutable Ref cell.
 */
private fun <T> valueRefOf(value: T): Ref<T> = Ref(value)

/** Publishes [value] through the icon's status state. */
private fun <T> setStatus(state: LightView.MutableState<T>, value: T) = state.setState(value)
