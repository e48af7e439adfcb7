/*
 * Keeps listening progress for albums and track lists in step between the server, local listen
 * history and a local track-info table, and reports every outcome as a TrackProgressEvents message
 * on progressEventBus. Remote results go into one of two ExpiringCache instances keyed by
 * buildCacheKey or by "track:<id>", so a repeat request inside the cache window is answered from
 * memory with fromCache set. Each sync path sends exactly one bus message before it returns or
 * rethrows, so listeners hear about failures too. The album id behind a track is resolved through
 * getAlbumIdFromProgressTrackId whenever the server leaves it out.
 */
package app.trackprogress

import app.album.fetchLastProgress
import app.getCurrentSession
import app.getDeviceIdValue
import app.getLogger2
import app.cache.ExpiringCache
import app.cache.TimestampedValue
import app.collections.ModelEvent
import java.util.Collections.singletonList
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.track.TrackExtraReq
import com.tencent.weread.ds.hear.track.TrackId
import com.tencent.weread.ds.hear.track.TrackLastProgressTO
import com.tencent.weread.ds.hear.track.TrackProgressTO
import com.tencent.weread.ds.hear.track.album.PlayListProgressData
import app.datasource.requireDatabase
import app.eventbus.CacheKey
import app.eventbus.EventChannel
import eventflow.createEventFlow
import app.jsonmodel.AppJson
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.JsonType
import app.hear.jsontype.TrackListType
import app.hear.jsontype.trackInfoType
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import app.reactnative.wizard.ReactNativeService
import app.track.TrackDomainService
import track.fetchTrackExtra
import hear.tracklist.TrackListDomainService
import kotlin.coroutines.coroutineContext

object TrackProgressService {

    /**
     * Batch message sent on progressEventBus; source carries the trigger string naming who asked
     * for the sync.
     */
    class TrackProgressEvents(
        val source: String,
        val playListType: JsonType,
        val playListId: String,
        val timestamp: Long,
        val events: List<TrackProgressEvent>,
    ) : CacheKey {
        /**
         * Convenience form for the common single-event case, wrapping the event in a one-element
         * list.
         */
        constructor(
            source: String,
            playListType: JsonType,
            playListId: String,
            timestamp: Long,
            event: TrackProgressEvent,
        ) :
                this(source, playListType, playListId, timestamp, singletonList(event))

        override fun toString() =
            "TrackProgressEvents(source='$source', playListType=$playListType, playListId='$playListId', events=$events)"
    }

    /**
     * One track's progress as seen by listeners; isDeviceIdMatched says whether the progress was
     * recorded on this device, judged by comparing hashes from computeDeviceIdHash.
     */
    class TrackProgressEvent(
        val progress: TrackProgressTO,
        val albumId: String,
        val fromCache: Boolean,
        val error: Throwable?,
        val isDeviceIdMatched: Boolean,
    ) : CacheKey {

        // Cached or failed results report -1 so native side does not seek
        val progressForNative = if (fromCache || error != null) {
            -1L
        } else {
            progress.progress
        }

        override fun toString(): String {
            return "TrackProgressEvent(progress=$progress, albumId='$albumId', fromCache=$fromCache, error=$error, isDeviceIdMatched=$isDeviceIdMatched, progressForNative=$progressForNative)"
        }
    }

    /**
     * Cached result of a last-progress fetch, stored in albumProgressCache together with the album
     * id resolved at fetch time.
     */
    class LastProgressCacheEntry(
        val progress: TrackLastProgressTO,
        override val timestamp: Long,
        val albumId: String,
    ) : TimestampedValue {
        /**
         * Rebuilds an event on each call, so the device comparison always uses the current local
         * hash; a stored hash of null never counts as a match.
         */
        fun toEvent(fromCache: Boolean, error: Throwable? = null): TrackProgressEvent {
            val p = TrackProgressTO(progress)
            val deviceIdHash1 = progress.hashDeviceId
            val deviceIdHash2 = TrackProgressService.computeDeviceIdHash()
            return TrackProgressEvent(
                p,
                albumId,
                fromCache,
                null,
                deviceIdHash1 != null && deviceIdHash1 == deviceIdHash2
            )
        }
    }

    /**
     * Cached result of a track-extra fetch, holding (album id, progress) pairs in server order,
     * stored in playListProgressCache.
     */
    class PlayListProgressCacheEntry(
        val progressList: List<Pair<String, TrackProgressTO>>,
        override val timestamp: Long,
    ) : TimestampedValue {
        /**
         * Maps each pair to an event; as in toEvent, a null hashDeviceId gives isDeviceIdMatched
         * false.
         */
        fun toEvents(fromCache: Boolean, error: Throwable? = null): List<TrackProgressEvent> {
            return progressList.map {
                val albumId = it.first
                val progress = it.second
                val deviceIdHash1 = progress.hashDeviceId
                val deviceIdHash2 = TrackProgressService.computeDeviceIdHash()
                TrackProgressEvent(
                    progress,
                    albumId,
                    fromCache,
                    null,
                    deviceIdHash1 != null && deviceIdHash1 == deviceIdHash2
                )
            }
        }
    }

    /**
     * Only album and track-list types pass; any other type throws DataSourceException code 10002
     * before any I/O starts.
     */
    internal fun checkPlayListType(playListType: JsonType) {
        if (playListType != AlbumJsonType && playListType != TrackListType) {
            throw DataSourceException(10002, "wrong play list type $playListType")
        }
    }

    /**
     * Joins type name and id with a colon, e.g. a type named "X" and id "42" give "X:42";
     * innerSyncTrackProgress writes its "track:<id>" keys into the same playListProgressCache.
     */
    fun buildCacheKey(playListType: JsonType, playListId: String): String {
        return "${playListType.name}:${playListId}"
    }

    // Non-negative hash of the local device id
    fun computeDeviceIdHash(): Int {
        // Polynomial hash with base 131 over the char codes, wrapping on Int overflow; e.g. "ab"
        // gives 97, then 97*131+98 = 12805. The final mask clears the sign bit, so the result is
        // never negative.
        val hashSrc = getDeviceIdValue()
        var h = 0
        for (c in hashSrc.toCharArray()) {
            h = h * 131 + c.code
        }
        return h and 0x7FFFFFFF
    }

    suspend fun getAlbumIdFromProgressTrackId(
        playListType: JsonType,
        playListId: String,
        progressTrackId: String,
    ): String {
        // For an album, the playlist id already is the album id, so no lookup is needed.
        if (playListType != TrackListType) {
            return playListId
        }
        // The database comes from the caller's coroutine context, so this must run inside a
        // coroutine that carries one; a missing row or a null albumId yields "".
        val trackInfoRow = requireDatabase(coroutineContext).get(trackInfoType.localKey(progressTrackId))
        val trackId = trackInfoRow?.let {
            AppJson.json.decodeFromString<TrackId>(trackInfoRow)
        }
        return trackId?.albumId ?: ""
    }

    suspend fun innerSyncExtraProgress(
        playListType: JsonType,
        playListId: String,
        cacheKey: String,
        req: TrackExtraReq
    ): List<TrackProgressEvent> {
        // A cache hit skips the network entirely and returns events marked fromCache, which makes
        // their progressForNative -1.
        val progressCache = playListProgressCache.get(cacheKey)
        if (progressCache != null) {
            val events = progressCache.toEvents(true)
            getLogger2().info(TAG, "innerSyncExtraProgress: from cache $cacheKey $events")
            return events
        }

        getLogger2().info(TAG, "innerSyncExtraProgress: req=$req")
        // The fetch runs on the session dispatcher; if it throws, nothing is cached and the
        // exception reaches the caller.
        val resp = withContext(getCurrentSession().dispatcher()) {
            fetchTrackExtra(req)
        }
        getLogger2().info(TAG, "innerSyncExtraProgress: resp=$resp")

        // Track extras from the response are stored before progress is handled, whether or not any
        // progress entries came back.
        TrackDomainService.upsertTrackInfoExtrasAndSendUpdateEvent(resp.trackInfoExtra)

        val progressList = resp.trackProgress.map {
            val albumId = it.albumId
            val progressTrackId = it.trackId
            // The server's album id wins; only when it is null is the local track-info table
            // consulted.
            val id =
                (albumId ?: getAlbumIdFromProgressTrackId(playListType, playListId, progressTrackId))
            id to it
        }
        // Timestamp is monotonic milliseconds from nanoTime, e.g. 5,000,000,000 ns becomes 5000.
        val progressCacheEntry =
            PlayListProgressCacheEntry(progressList, System.nanoTime() / 1000000)
        playListProgressCache.put(cacheKey, progressCacheEntry)
        return progressCacheEntry.toEvents(false)
    }

    /**
     * Fetches progress for a whole playlist and broadcasts it; errors from innerSyncExtraProgress
     * propagate without a bus message.
     */
    internal suspend fun syncPlayListProgress(playListType: JsonType, playListId: String,trigger: String) {
        getLogger2().info(TAG, "innerSyncPlayListProgress: type=${playListType} id=${playListId} source=${trigger}")

        val cacheKey = buildCacheKey(playListType, playListId)
        // The playlist id goes into the fourth TrackExtraReq slot for a track list and the third
        // for an album.
        val req = if (playListType == TrackListType) {
            TrackExtraReq(null, getDeviceIdValue(), null, playListId)
        } else {
            TrackExtraReq(null, getDeviceIdValue(), playListId, null)
        }

        val events = innerSyncExtraProgress(playListType, playListId, cacheKey, req)
        // The local track-list count, or 0 for albums, is what fills the message's timestamp
        // field.
        val trackCount = getLocalTrackProgress(playListType, playListId)
        progressEventBus.send(
            TrackProgressEvents(
                trigger, playListType, playListId, trackCount, events
            )
        )
    }

    /**
     * Tries three sources in order: local listen history when needLocal is set, then
     * albumProgressCache, then the server. The first that yields a result sends one bus message
     * and returns.
     */
    internal suspend fun innerSyncPlayListLastProgress(
        playListType: JsonType,
        playListId: String,
        trigger: String,
        needLocal: Boolean,
    ): TrackProgressEvent {

        getLogger2().info(TAG, "innerSyncPlayListLastProgress: type=${playListType} id=${playListId} source=${trigger} local=${needLocal}")

        if (needLocal) {

            // Local history is trusted as this device's own, so the event is built with fromCache
            // true and isDeviceIdMatched true, and the history version goes out as the timestamp.
            ReactNativeService.getPlayListListenHistory(playListType, playListId)?.let { history ->
                val trackId = history.trackId
                val albumId = getAlbumIdFromProgressTrackId(playListType, playListId, trackId)
                val progress = TrackProgressTO(
                    trackId, history.progress, history.lastPlayTime, computeDeviceIdHash()
                )
                val event = TrackProgressEvent(
                    progress, albumId,
                    true, null, true
                )

                progressEventBus.send(
                    TrackProgressEvents(
                        trigger,
                        playListType,
                        playListId,
                        history.version,
                        event
                    )
                )

                return event
            }

        }

        val cacheKey = buildCacheKey(playListType, playListId)

        // A cached entry reuses the stored version as the message timestamp and never touches the
        // network.
        this.albumProgressCache.get(cacheKey)?.let { progressEntry ->
            getLogger2().info(TAG, "syncAlbumLastProgress: find in cache for key $cacheKey")
            val event = progressEntry.toEvent(true)
            progressEventBus.send(
                TrackProgressEvents(
                    trigger,
                    playListType,
                    playListId,
                    progressEntry.progress.version,
                    event
                )
            )
            return event
        }

        // The unsupported-type branch throws inside the try, so it also produces the error message
        // below.
        val progress = try {
            when (playListType) {
                AlbumJsonType -> withContext(getCurrentSession().dispatcher()) {
                    fetchLastProgress(playListId, null)
                }

                TrackListType -> withContext(getCurrentSession().dispatcher()) {
                    fetchLastProgress(null, playListId)
                }

                else -> throw DataSourceException(
                    10008, "play list not support for this type " +
                            "$playListType"
                )
            }
        } catch(e: Throwable) {
            getLogger2().error(TAG, "syncAlbumLastProgress: get progress from remote failed", e)
            // Placeholder progress of -1 with empty track and album ids; the attached error makes
            // progressForNative -1 as well.
            val p = TrackProgressTO("", -1, 0, computeDeviceIdHash())
            val event = TrackProgressEvent(p, "", false, e, true)
            progressEventBus.send(
                TrackProgressEvents(
                    trigger,
                    playListType,
                    playListId,
                    -1,
                    event
                )
            )
            // Rethrown after broadcasting, so listeners learn of the failure and the caller still
            // sees the exception.
            throw e
        }

        getLogger2().info(TAG, "syncAlbumLastProgress: get progress from remote $progress")

        // Album id is resolved now so later cache hits need no database lookup.
        val progressCacheEntry = LastProgressCacheEntry(
            progress,
            System.nanoTime() / 1000000,
            progress.albumId ?: getAlbumIdFromProgressTrackId(
                playListType,
                playListId,
                progress.trackId
            )
        )
        this.albumProgressCache.put(cacheKey, progressCacheEntry)
        val event = progressCacheEntry.toEvent(false)
        progressEventBus.send(
            TrackProgressEvents(
                trigger,
                playListType,
                playListId,
                progress.version,
                event
            )
        )
        return event

    }

    /**
     * Fetches progress for one track through innerSyncExtraProgress under the key
     * "track:<trackId>". On failure it may fall back to local history when needLocal is set.
     */
    internal suspend fun innerSyncTrackProgress(
        type: JsonType,
        id: String,
        trackId: String,
        source: String,
        needLocal: Boolean
    ): TrackProgressEvent {
        getLogger2().info(TAG, "innerSyncTrackProgress: type=${type} id=${id} track=${trackId} source=${source}, needLocal=${needLocal}")
        // Counted before the fetch, so the same count appears in every message this call sends.
        val trackCount = getLocalTrackProgress(type, id)
        val cacheKey = "track:${trackId}"
        val extraReq = TrackExtraReq(ModelEvent(trackId), getDeviceIdValue(), null, null)
        val trackProgressEvents: List<TrackProgressEvent>
        try {
            trackProgressEvents = innerSyncExtraProgress(
                type, id, cacheKey,
                extraReq
            )
        } catch (e: Throwable) {
            getLogger2().error(TAG, "innerSyncTrackProgress: failed", e)
            val albumId =
                getAlbumIdFromProgressTrackId(type, id, trackId)
            // With local history for the track, the failure is absorbed: an event marked fromCache
            // is broadcast and returned normally instead of rethrowing.
            if (needLocal) {
                val trackProgressMap =
                    ReactNativeService.getTracksListenHistory(ModelEvent(trackId))
                val trackHistory =
                    trackProgressMap?.get(trackId)
                if (trackHistory != null) {
                    val event = TrackProgressEvent(
                        TrackProgressTO(
                            trackId,
                            trackHistory.progress,
                            hashDeviceId = computeDeviceIdHash()
                        ),
                        albumId,
                        true,
                        null,
                        true
                    )
                    progressEventBus.send(
                        TrackProgressEvents(
                            source,
                            type,
                            id,
                            trackCount,
                            event
                        )
                    )
                    return event
                }
            }

            // Without usable history, an error event with progress -1 is broadcast and the
            // original exception is rethrown.
            val event = TrackProgressEvent(
                TrackProgressTO(
                    trackId,
                    -1,
                    0,
                    computeDeviceIdHash()
                ),
                albumId,
                false,
                e,
                true
            )
            progressEventBus.send(
                TrackProgressEvents(
                    source,
                    type,
                    id,
                    trackCount,
                    event
                )
            )
            throw e
        }

        // All events from the response go out in one message, even when there are several.
        progressEventBus.send(
            TrackProgressEvents(
                source,
                type,
                id,
                trackCount,
                trackProgressEvents
            )
        )

        // An empty result has already been broadcast as an empty list, then throws code 10007.
        return trackProgressEvents.firstOrNull()
            ?: throw DataSourceException(10007, "no progress data in events $trackId")

    }

    /**
     * Returns the stored track count for a track list and 0 for every other type.
     */
    suspend fun getLocalTrackProgress(
        type: JsonType,
        id: String
    ): Long {
        return if (type == TrackListType) {
            TrackListDomainService.getTrackListCount(id)
        } else {
            0
        }

    }

    /**
     * Turns progress data already in hand into one broadcast event; returns null without sending
     * when the track id is null or empty or the progress is null.
     */
    internal fun sendTrackProgressEvent(
        type: JsonType,
        id: String,
        trackCount: Long,
        albumId: String,
        data: PlayListProgressData,
        trigger: String
    ): TrackProgressEvent? {
        getLogger2().debug(TAG, "sendTrackProgressEvent: ${albumId} $data")

        val trackId = data.trackId

        if (trackId.isNullOrEmpty()) {
            return null
        }

        val progress = data.trackProgress ?: return null

        val localDeviceIdHash = computeDeviceIdHash()
        // A missing hash is taken to be the local one, so such data counts as recorded on this
        // device.
        val deviceIdHash = data.hashDeviceId ?: localDeviceIdHash
        val event = TrackProgressEvent(
            TrackProgressTO(
                trackId, progress, data.lastListenTime, deviceIdHash
            ),
            albumId,
            false,
            null,
            deviceIdHash == localDeviceIdHash
        )
        progressEventBus.send(
            TrackProgressEvents(
                trigger,
                type,
                id,
                trackCount,
                event
            )
        )

        return event
    }

    /**
     * Entry for progress data arriving as raw JSON for a track list; the album id must come from
     * the local track-info table.
     */
    internal suspend fun sendTrackProgressEventByTrackList(
        trackListId: String,
        progressData: JsonObject?
    ): TrackProgressEvent? {
        if (progressData == null) {
            return null
        }
        // Decoding failures are not caught here and propagate to the caller.
        val progress = AppJson.json.decodeFromJsonElement<PlayListProgressData>(progressData)

        val trackId = progress.trackId
        if (trackId.isNullOrEmpty()) {
            return null;
        }
        val trackInfoRow = requireDatabase(coroutineContext).get(trackInfoType.localKey(trackId))
        val trackIdInfo = trackInfoRow?.let {
            AppJson.json.decodeFromString<TrackId>(trackInfoRow)
        }
        val albumId = trackIdInfo?.albumId
        // With no stored track info, or no album id in it, nothing is sent and null is returned.
        if (albumId == null) {
            getLogger2().warn(TAG, "sendTrackProgressEventByTrackList: cannot get album id from $trackId")
            return null
        }
        val trackCount = TrackListDomainService.getTrackListCount(trackListId)
        return sendTrackProgressEvent(
            TrackListType,
            trackListId,
            trackCount,
            albumId,
            progress,
            "nativeLastProgress"
        )
    }

    private const val TAG = "TrackProgressService"

    /** The service itself, for callers that reach it as TrackProgressService.instance. */
    val instance: TrackProgressService get() = this

    /** The outcome of one last-progress sync: the event, or the error it failed with. */
    class SyncResult(val event: TrackProgressEvent?, val error: Throwable?) {
        /**
         * In syncPlayListLastProgress, error is null exactly when event was set, so this also
         * means an event is present.
         */
        val succeeded: Boolean get() = error == null
    }

    /** Syncs the last progress of a playlist from the server; a failure comes back in the result. */
    suspend fun syncPlayListLastProgress(playListType: JsonType, playListId: String): SyncResult = try {
        // A wrong type throws here and ends up in the result as well, with no bus message sent.
        checkPlayListType(playListType)
        // Always skips local history and reports "native" as the trigger.
        SyncResult(innerSyncPlayListLastProgress(playListType, playListId, "native", false), null)
    } catch (e: kotlinx.coroutines.CancellationException) {
        // Cancellation is rethrown rather than wrapped, so the surrounding coroutine is still
        // cancelled.
        throw e
    } catch (e: Throwable) {
        // Any other failure becomes a result; a server error has by this point already gone out on
        // the bus from innerSyncPlayListLastProgress.
        SyncResult(null, e)
    }

    /**
     * Every send in this object goes through this channel; listeners tell messages apart by
     * source, playlist type and id.
     */
    val progressEventBus = EventChannel<TrackProgressEvents>("MDSHTriggerAutoPlay", 20)

    val progressFlow = createEventFlow<Any>(5)

    /**
     * Read and written only by innerSyncPlayListLastProgress, keyed by buildCacheKey.
     */
    val albumProgressCache =
        ExpiringCache<LastProgressCacheEntry>(
            60000L,
            50
        )

    /**
     * Shared by playlist syncs and single-track syncs, which differ only in key format.
     */
    val playListProgressCache =
        ExpiringCache<PlayListProgressCacheEntry>(
            60000L,
            50
        )


}
