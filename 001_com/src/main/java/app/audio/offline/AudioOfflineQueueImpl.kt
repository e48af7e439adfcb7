/*
 * Holds pending offline track downloads in memory, grouped by album, and mirrors them as Queued
 * rows in TrackOfflineInfoDao. New downloads are saved first and then queued under the mutex,
 * while re-queues skip storage; awaitReady rebuilds the memory queue from Queued rows. queryTask
 * hands out one task per call and keeps draining an album before moving on. The clearing methods
 * change storage first, ignoring its errors, then drop the matching memory entries.
 */
package app.audio.offline

import android.content.Context
import app.bus.EventBus
import app.network.connectivity.NetworkConnectivity.NetworkConnectivityHolder
import app.storage.dao.OfflineSyncTask
import app.storage.dao.TrackOfflineInfoDao
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AudioOfflineQueueImpl(
    private val context: Context,
    private val storage: TrackOfflineInfoDao
) : OfflineDataSource {
    /**
     * Guards tracksByAlbum, albumIds and the writes to currentAlbumId; it is not reentrant, so
     * code already holding it calls addToQueue rather than insert.
     */
    private val mutex = Mutex()
    /**
     * Pending tasks per album in download order; when an album's list empties, the album is
     * removed here and from albumIds together.
     */
    private val tracksByAlbum = HashMap<String, MutableList<AlbumTrackIndex>>()
    /**
     * Album order that queryTask scans; new albums go to the end, or to the front when added at
     * the head.
     */
    private val albumIds = LinkedList<String>()
    private val maxFailures = 2
    /**
     * Failure counts by trackId, shared by reAdd and hasDownload, so both draw on the same limit.
     */
    private val failureCounts = ConcurrentHashMap<String, AtomicInteger>()
    /**
     * Album that queryTask keeps serving before it scans albumIds from the start.
     */
    var currentAlbumId: String? = null

    override suspend fun insertDownload(playlistId: String, trackId: String, fileType: Int) {
        insert(playlistId, trackId, fileType, atHead = false, persist = true)
    }

    /**
     * The stored row is kept, so only the memory queue takes the track again; after maxFailures
     * re-queues the track is given up.
     */
    override suspend fun reAdd(playlistId: String, trackId: String, fileType: Int): Boolean {
        // With maxFailures 2, the first two calls count 1 and 2 and re-queue; the third counts 3
        // and returns false.
        val failures = failureCounts.getOrPut(trackId) { AtomicInteger() }.incrementAndGet()
        if (failures > maxFailures) return false
        insert(playlistId, trackId, fileType, atHead = true, persist = false)
        return true
    }

    /**
     * Tries the given playlist, then currentAlbumId, then the first listed album with tracks,
     * taking the head of that album's list each time.
     */
    override suspend fun queryTask(currentPlaylistId: String?): AlbumTrackIndex? {
        val ctx = context.applicationContext
        val connectivity = NetworkConnectivityHolder.get(ctx)
        val netState = connectivity.currentState()
        // While offline no task is handed out, so pending tasks stay queued.
        if (!netState.connected) return null
        if (albumIds.isEmpty()) return null

        return mutex.withLock {
            if (currentPlaylistId != null && albumIds.contains(currentPlaylistId)) {
                val album = currentPlaylistId
                val list = tracksByAlbum[album]
                val task = list?.removeFirstOrNull()
                if (task != null && list != null) {
                    if (list.isEmpty()) {
                        tracksByAlbum.remove(album)
                        albumIds.remove(album)
                    }
                    return@withLock task
                }
            }
            val cur = currentAlbumId
            if (cur != null) {
                val idx = albumIds.indexOf(cur)
                // Any listed position passes, so the current album keeps downloading wherever it
                // sits in the list.
                if (idx in 0..<albumIds.size) {
                    val next = albumIds[idx]
                    val list = tracksByAlbum[next]
                    val task = list?.removeFirstOrNull()
                    if (task != null && list != null) {
                        if (list.isEmpty()) {
                            tracksByAlbum.remove(next)
                            albumIds.remove(next)
                            return@withLock task
                        }
                        currentAlbumId = next
                        return@withLock task
                    }
                }
            }
            // Albums with a missing or empty list are skipped; if none yields a task the result is
            // null.
            var i = 0
            while (i < albumIds.size) {
                val key = albumIds[i]
                val list = tracksByAlbum[key]
                val task = list?.removeFirstOrNull()
                if (task != null && list != null) {
                    if (list.isEmpty()) {
                        tracksByAlbum.remove(key)
                        albumIds.remove(key)
                    } else {
                        currentAlbumId = key
                    }
                    return@withLock task
                }
                i++
            }
            null
        }
    }

    /**
     * With deleteAll every offline row is removed, otherwise only Queued rows. The memory queue is
     * cleared even if storage fails. Returns the album ids that were queued, or null when none
     * were.
     */
    override suspend fun listAlbumIds(deleteAll: Boolean): List<String>? {
        try {
            if (deleteAll) {
                storage.deleteAllTrackOfflineInfos()
                storage.clearOfflineStatus()
            } else {
                storage.deleteByStatus(OfflineStatus.Queued)
            }
        } catch (_: Throwable) {
        }
        return mutex.withLock {
            tracksByAlbum.clear()
            currentAlbumId = null
            if (albumIds.size > 0) {
                val snapshot = ArrayList<String>(albumIds)
                albumIds.clear()
                snapshot
            } else null
        }
    }

    /**
     * When not deleting, the album's rows are set back to Queued. Returns the album's removed
     * pending tasks, or null if it had none in memory.
     */
    override suspend fun listTasks(playlistId: String, isDelete: Boolean): List<AlbumTrackIndex>? {
        try {
            if (!isDelete) storage.updateStatusByAlbumId(playlistId, OfflineStatus.Queued)
            else storage.deleteByAlbumId(playlistId)
        } catch (_: Throwable) {
        }
        return mutex.withLock {
            albumIds.remove(playlistId)
            tracksByAlbum.remove(playlistId)
        }
    }

    /**
     * Returns true unless the track's row is still Queued and its failure count reaches
     * maxFailures; a Queued track under the limit is appended again without a new row. With
     * maxFailures 2: the first check counts 1 and re-queues, the second counts 2 and returns
     * false.
     */
    override suspend fun hasDownload(
        playlistId: String,
        trackId: String,
        fileType: Int
    ): Boolean {
        val existInfo: TrackOfflineInfo? = storage.findTrackOfflineInfoById(trackId)
        val isDownloaded = existInfo?.offlineStatus == OfflineStatus.Queued
        if (isDownloaded) {
            // A still-queued track is re-queued until it has failed maxFailures times
            val ref = failureCounts[trackId]
            if (ref != null) {
                val failed = ref.incrementAndGet() >= maxFailures
                if (failed) return false
            } else {
                // A first sighting starts the count at 1; if another caller stored a counter
                // meanwhile, that one is incremented instead.
                val ref2 = AtomicInteger(1)
                val previous = failureCounts.putIfAbsent(trackId, ref2)
                previous?.getAndIncrement()
            }
            insert(playlistId, trackId, fileType, atHead = false, persist = false)
        }
        return true
    }

    /**
     * Appends every Queued row in stored order; it already holds the mutex, so it calls addToQueue
     * directly.
     */
    override suspend fun awaitReady() {
        mutex.withLock {
            val list = storage.findTrackOfflineInfosByStatus(OfflineStatus.Queued)
            if (!list.isNullOrEmpty()) {
                for (item in list) {
                    addToQueue(item.albumId, item.trackId, item.type, atHead = false)
                }
            }
        }
    }

    /**
     * Drops the album once its last memory task is removed; storage errors are ignored.
     */
    override suspend fun updateStatus(
        playlistId: String, trackId: String, isDelete: Boolean
    ) {
        try {
            if (!isDelete) storage.updateStatusByPlaylistId(trackId, OfflineStatus.Queued)
            else storage.deleteByPlaylistId(trackId)
        } catch (_: Throwable) {
        }
        mutex.withLock {
            val list = tracksByAlbum[playlistId]
            if (!list.isNullOrEmpty()) {
                list.removeAll { it.trackId == trackId }
                if (list.isEmpty()) {
                    tracksByAlbum.remove(playlistId)
                    albumIds.remove(playlistId)
                }
            }
        }
    }

    /**
     * Takes one track id as a String or several as a List. With persist each becomes a Queued row
     * stamped with the current time, and only the list form posts OfflineSyncTask. Storage errors
     * are swallowed, so the track is queued in memory regardless.
     */
    private suspend fun insert(
        playlistId: String, elements: Any?, fileType: Int, atHead: Boolean, persist: Boolean
    ) {
        if (persist) {
            try {
                if (elements is String) {
                    val info = TrackOfflineInfo(
                        trackId = elements,
                        albumId = playlistId,
                        type = fileType,
                        offlineStatus = OfflineStatus.Queued,
                        offlineDate = System.currentTimeMillis()
                    )
                    storage.saveTrackOfflineInfo(info)
                } else if (elements is List<*>) {
                    val infos = (elements as List<String>).map { execElement ->
                        TrackOfflineInfo(
                            trackId = execElement,
                            albumId = playlistId,
                            type = fileType,
                            offlineStatus = OfflineStatus.Queued,
                            offlineDate = System.currentTimeMillis()
                        )
                    }
                    storage.insertTrackOfflineInfos(infos)
                    EventBus.instance.post(OfflineSyncTask())
                }
            } catch (_: Throwable) {
            }
        }
        mutex.withLock {
            addToQueue(playlistId, elements, fileType, atHead = atHead)
        }
    }

    /**
     * Caller must hold the mutex. With atHead, queue [b, c] plus a gives [a, b, c]; an album
     * already listed keeps its place in albumIds.
     */
    private fun addToQueue(
        playlistId: String, elements: Any?, fileType: Int, atHead: Boolean
    ) {
        // The list is created even when elements is neither form, leaving the album listed with no
        // tasks, which queryTask skips.
        val list = tracksByAlbum.getOrPut(playlistId) { LinkedList() }
        val items = mutableListOf<AlbumTrackIndex>()
        if (elements is String) {
            items.add(AlbumTrackIndex(playlistId, elements, fileType))
        } else if (elements is List<*>) {
            (elements as? List<String>)?.forEach {
                items.add(AlbumTrackIndex(playlistId, it, fileType))
            }
        }
        if (atHead) list.addAll(0, items) else list.addAll(items)
        if (!albumIds.contains(playlistId)) {
            if (atHead) albumIds.add(0, playlistId) else albumIds.add(playlistId)
        }
    }
}
