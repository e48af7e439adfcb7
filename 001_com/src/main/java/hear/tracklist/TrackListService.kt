/*
 * Synchronizes a track list from the remote service into the local database and reads it back as
 * view objects, wrapping the public entry points in DataSourceResult through getResult or
 * nullableResult. innerSyncTrackList does the remote work inside syncTrackListCache, keyed by
 * track list id. On success it updates albums, upserts the list and pushes ModelUpdateEvents to
 * the React Native bridge. On SyncKeyException it salvages the list extra and paid tracks from the
 * raw failed response. The read paths throw DataSourceException 10012 when the list is not stored,
 * and getTrackListWith with sync set runs a sync before reading.
 */
package hear.tracklist

import app.logger
import app.album.AlbumDomainService
import app.appScope
import app.cache.ReusedTaskCache
import app.collections.SingleKeySet
import app.context.analytics
import app.recorder.getSet
import app.datasource.remote.CoroutineBase
import app.datasource.requireDatabase
import app.eventbus.CacheKey
import app.eventbus.EventChannel
import app.hear.jsontype.AlbumInfoExtraJsonType
import app.hear.jsontype.AlbumInfoJsonType
import app.hear.jsontype.TrackListType
import app.hear.jsontype.trackListExtraJsonType
import app.jsonmodel.AppJson
import app.leveldb.TableKey
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.track.SyncPlayListResult
import audit.AuditResult
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumId
import com.tencent.weread.ds.hear.track.list.RemoteTrackListExtraAndPaidTracks
import com.tencent.weread.ds.hear.track.list.TrackListExtra
import com.tencent.weread.ds.hear.track.list.TrackListInfo
import com.tencent.weread.ds.sync.SyncKeyException
import datasource.result.DataSourceResult
import datasource.result.getResult
import datasource.result.nullableResult
import po.toSet
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlin.coroutines.coroutineContext

object TrackListService {

    /**
     * Key sent on trackListUpgradeCache; time defaults to the current millis, so two keys with the
     * same id and version made at different moments are not equal.
     */
    private data class TrackListUpgradeKey(val trackListId: String, val time: Long=System.currentTimeMillis(), val version: Long): CacheKey
    /**
     * Sync tasks keyed by track list id, each producing a SyncPlayListResult; innerSyncTrackList
     * is the only user.
     */
    private val syncTrackListCache: ReusedTaskCache<String, SyncPlayListResult> =
        ReusedTaskCache("syncTrackListTaskCache", 5_000)
    private val trackListUpgradeCache = EventChannel<TrackListUpgradeKey>("trackListUpgrade", 5)

    /**
     * Announces a track list whose version changed, and returns the new version; null when the
     * version is the same.
     */
    fun sendFmUpgradeEventIfNeed(oldInfo: TrackListInfo, newInfo: TrackListInfo): Long? {
        // Only equality is checked: old 3 and new 3 return null and send nothing, while old 3 and
        // new 4 send a key with version 4 and return 4, and a lower new version is announced the
        // same way.
        if (newInfo.version == oldInfo.version) return null
        trackListUpgradeCache.send(TrackListUpgradeKey(newInfo.trackListId, version = newInfo.version))
        return newInfo.version
    }

    private suspend fun loadTracksFromDb(trackListId: String): List<TrackVO> {
        val analytics = coroutineContext.analytics()
        // The audit id is null when the coroutine context carries no analytics, which makes both
        // endAudit calls below no-ops.
        val id = analytics?.beginAudit(10, "getTracksInTrackListWith", trackListId)
        val tracks = TrackListDomainService.selectTracksInList(trackListId)
        if (tracks == null) {
            // The audit is closed with the same code 10012 that the exception carries, before
            // throwing.
            if (id != null) analytics?.endAudit(id, AuditResult(1, 10012))
            throw DataSourceException(10012, "no this trackList in db $trackListId")
        }
        if (id != null) analytics?.endAudit(id, AuditResult(tracks.size, 0))
        return tracks.map {
            it.trackVo
        }
    }

    /**
     * The sync result is ignored, so after a failed sync the local copy is still read, and the
     * read throws 10012 if the list was never stored.
     */
    private suspend fun syncAndLoadTrackList(trackListId: String): TrackListVO {
        innerSyncTrackList(trackListId, false)
        return innerGetTrackList(trackListId)
    }

    internal suspend fun innerGetTrackList(trackListId: String): TrackListVO {
        // Returns the list info paired with its count, or null when the list is absent.
        val selectedTrackListInfo = TrackListDomainService.selectTrackListInfo(trackListId)
        if (selectedTrackListInfo == null) {
            throw DataSourceException(10012, "no such trackList $trackListId")
        }
        val trackListInfo = selectedTrackListInfo.first
        val count = selectedTrackListInfo.second
        // The extra is stored as separate JSON; when it is missing, the view object is built with
        // a null extra.
        val extraJson = trackListExtraJsonType.loadJson(trackListId)
        val trackListExtra = if (extraJson != null) {
            AppJson.json.decodeFromJsonElement<TrackListExtra>(extraJson)
        } else {
            null
        }
        return TrackListVO(info = trackListInfo, extra = trackListExtra, count = count)
    }

    internal suspend fun innerSyncTrackList(trackListId: String, faster: Boolean): SyncPlayListResult {
        logger.d(ModuleTag, "innerSyncTrackList: $trackListId")
        // With faster set, any cached task for this id is cancelled first, so execute starts on a
        // new run.
        if (faster) {
            syncTrackListCache.cancel(trackListId)
        }
        return syncTrackListCache.execute(trackListId, appScope) {
            // Action tag that every ModelUpdateEvent sent from this sync carries.
            val scope = WizardAction.content
            logger.d(ModuleTag, "innerSyncTrackList: start $trackListId")
            // Passed as the coroutine context of the fetch, so keeper.getState() can give the raw
            // response body for the result on either path.
            val keeper = CoroutineBase()
            val response = try {
                withContext(keeper) {
                    RemoteTrackListService.fetchTrackList(trackListId, needUser = true, 0, 0)
                }
            } catch (e: SyncKeyException) {
                logger.w(ModuleTag, "innerSyncTrackList: sync failed", e)
                // the failed response may still carry the list extra and the paid tracks
                try {
                    // Any failure to decode e.originResp or to save its parts is logged by the
                    // catch below and swallowed, so the result stays an unsuccessful sync.
                    val bodyTrackListExtra = AppJson.json.decodeFromString<RemoteTrackListExtraAndPaidTracks>(e.originResp)
                    bodyTrackListExtra.paidTracks?.let {
                        TrackListDomainService.savePaidTracks(trackListId, it)
                    }
                    // The extra event is sent only when the upsert reports a change; a missing
                    // trackListExtra counts as no change.
                    val modified = bodyTrackListExtra.trackListExtra?.let { TrackListDomainService.upsertTrackListExtra(trackListId, it) } ?: false
                    if (modified) {
                        val keys = SingleKeySet(trackListId)
                        val event = ModelUpdateEvent(type = trackListExtraJsonType, action = scope, localId = keys, remoteId = keys)
                        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
                    }
                } catch (t: Throwable) {
                    logger.e(ModuleTag, "innerSyncTrackList: decode remote track list extra ")
                }
                // Ends the task early with isSyncSuccess false, so none of the album or list
                // updates below run.
                return@execute SyncPlayListResult(keeper.getState()?.body, false)
            }
            logger.i(
                ModuleTag,
                "innerSyncTrackList: album=$trackListId, resp=$response"
            )
            // Every album in the response lands here, while changedHasRead holds only the albums
            // for which updateAlbumAndProgress returned true.
            val changedAlbumIds = HashSet<String>(response.albumInfos.size * 2)
            val changedHasRead = HashSet<String>(response.albumInfos.size * 2)
            val analytics = coroutineContext.analytics()
            val id = analytics?.beginAudit(9, "innerSyncTrackList", trackListId)
            response.albumInfos.forEach {
                val albumInfo = AppJson.json.decodeFromJsonElement<AlbumId>(it.albumInfo)
                val handledUpdate = AlbumDomainService.updateAlbumAndProgress(albumInfo.albumId, it.albumInfo, it.albumInfoExtra)
                changedAlbumIds += albumInfo.albumId
                if (handledUpdate) {
                    changedHasRead += albumInfo.albumId
                }
            }
            val trackListEvents = TrackListDomainService.upsertTrackListByRemoteData(trackListId, response)
            // The audit count adds 2 to the album, user and track totals: for 2 albums, 1 user and
            // 5 tracks it records 1+1+2+1+5 = 10.
            id?.let {
                analytics?.endAudit(it, AuditResult(1 + 1 + response.albumInfos.size + response.users.size + response.tracks.size, 0))
            }
            // Events are sent only after the database writes and the audit end, so listeners read
            // the updated rows.
            trackListEvents.forEach {
                ReactNativeEventBridge.sendEvent(ModelUpdateEvent, it)
            }
            // The album events are sent only when a set is non-empty, so an empty response sends
            // no album events.
            if (changedAlbumIds.isNotEmpty()) {
                val event = ModelUpdateEvent(type = AlbumInfoJsonType, action = scope, localId = changedAlbumIds, remoteId = changedAlbumIds)
                ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
            }
            if (changedHasRead.isNotEmpty()) {
                val event = ModelUpdateEvent(type = AlbumInfoExtraJsonType, action = scope, localId = changedHasRead, remoteId = changedHasRead)
                ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
            }
            return@execute SyncPlayListResult(keeper.getState()?.body, true)
        }.let {
            logger.d(ModuleTag, "syncTrackList: end $trackListId")
            return@let it
        }
    }

    suspend fun syncTrackList(trackListId: String): DataSourceResult<Boolean> {
        return getResult(ModuleTag, "syncTrackList", trackListId) {
            // The result holds false when the remote fetch failed with SyncKeyException, and true
            // otherwise.
            innerSyncTrackList(trackListId, false).isSyncSuccess
        }
    }
    suspend fun getTrackListWith(trackListId: String, sync: Boolean): DataSourceResult<TrackListVO> {
        return getResult(ModuleTag, "getTrackListWith", trackListId, method = {
            logger.d(ModuleTag, "getTrackListWith: trackList=$trackListId, sync=$sync")
            if (sync) return@getResult syncAndLoadTrackList(trackListId)
            return@getResult innerGetTrackList(trackListId)
        })
    }

    suspend fun getPaidTracksId(trackListId: String): DataSourceResult<Set<String>> {
        return nullableResult(ModuleTag, "getPaidTracksId", trackListId) {
            // Reads the stored paid-track id set for this list from the database table keyed by
            // TrackListType and "paidTracks".
            val value = coroutineContext.requireDatabase()
                .getSet(TableKey(TrackListType, "paidTracks", trackListId))?.toSet()
            if (value != null) {
                // A found set is also published with its list id to paidTracksState before it is
                // returned, and nothing is published when no set is stored.
                TrackListDomainService.paidTracksState.value = trackListId to value
                return@nullableResult value
            }
            null
        }
    }


    suspend fun getTracksBy(trackListId: String): DataSourceResult<List<TrackVO>> {
        // The result is logged under the name "getTracksWith", not the method name.
        return getResult(ModuleTag, "getTracksWith", trackListId, method = {
            return@getResult loadTracksFromDb(trackListId)
        })
    }


}

/**
 * Tag used for every log line and result wrapper in this service.
 */
private const val ModuleTag = "TrackListService"
