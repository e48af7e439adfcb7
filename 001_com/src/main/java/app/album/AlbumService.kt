/*
 * Manages album data. Public suspend entry points wrap internal helpers in getResult, so callers
 * get a DataSourceResult, and the helpers work on AlbumDomainService, SubscribeStore and
 * SubscribeRemoteService. Syncs of album info, album track lists and the subscribe list go through
 * three ReusedTaskCache instances, keyed by album id or user id. A noCache flag deletes that key's
 * entry before the lookup. After local data changes, ModelUpdateEvent objects are sent through
 * ReactNativeEventBridge to the React Native side. Subscription changes are stored locally first
 * and then sent to the remote service in a coroutine launched on the login session, so callers get
 * true before the remote work ends.
 */
package app.album

import app.cache.ReusedTaskCache
import app.collections.SingleElementSet
import app.getCurrentSession
import app.logger
import app.requireLoginSession
import app.datasource.requireUserId
import app.db.adapter.requireHearDatabaseOrNull
import app.hear.jsontype.AlbumInfoExtraJsonType
import app.hear.jsontype.AlbumInfoJsonType
import app.jsonmodel.AppJson
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.subscribe.local.SubscribeStore
import app.subscribe.remote.SubscribeRemoteService
import app.track.SyncPlayListResult
import audit.AuditResult
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.subscibe.UpdateSubscribeItem
import com.tencent.weread.ds.hear.subscibe.UpdateSubscribeReq
import com.tencent.weread.ds.hear.track.album.AlbumId
import com.tencent.weread.ds.hear.track.album.AlbumRelatedInfo
import com.tencent.weread.ds.hear.track.album.AlbumVO
import datasource.result.DataSourceResult
import datasource.result.getResult
import kotlin.coroutines.coroutineContext
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.count
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement

object AlbumService {

    /**
     * Keyed by album id and used only by syncAlbum. The task yields Unit, so callers read the
     * album from the database afterwards instead of from this cache.
     */
    private val albumInfoTaskCache =
        ReusedTaskCache<String, Unit>("syncAlbumInfoTaskCache", 5000L)

    /**
     * Keyed by album id and used by innerSyncTracksInAlbum. Unlike the info cache, it holds the
     * SyncPlayListResult that the caller gets back.
     */
    private val albumListTaskCache = ReusedTaskCache<String, SyncPlayListResult>(
        "syncAlbumListTaskCache",
        5000L
    )

    /**
     * Keyed by the Long user id taken from the coroutine context. It is built with 2000L, where
     * the two album caches use 5000L.
     */
    private val subscribeListTaskCache = ReusedTaskCache<Long, Boolean>(
        "syncSubscribeListTaskCache",
        2000L
    )

    // 在数据库里记录一条订阅动作，返回动作 id
    internal suspend fun createSubscribeAction(albumId: String, sub: Boolean): AlbumUpdateSubscribeAction {
        val actionId = SubscribeStore.insertSubscribeAction(albumId, sub)
        return AlbumUpdateSubscribeAction(actionId, sub)
    }

    /**
     * 刷新所有更新时间信息，
     * 如果远端的updateTime大于本地的，则认为有更新
     * 有更新的会标记到数据库，之后也会通知到前端
     */
    internal suspend fun innerRefreshUpdateTime(idSet: Set<String>) {
        logger.importantLog(
            "AlbumService",
            "innerRefreshUpdateTime: try to refresh album update time ${idSet.joinToString()}"
        )
        // Only the remote update-time call runs on the session dispatcher. The domain update and
        // the event that follow run in the caller's context again.
        val resp = withContext(getCurrentSession().dispatcher) {
            UpdateTimeLambda(idSet).invoke()
        }
        logger.importantLog("AlbumService", "innerRefreshUpdateTime: refresh album update time over, resp=$resp")

        // The returned ids become both the changed set and remoteId of the event. An empty result
        // sends no event at all.
        val updateAlbums = AlbumDomainService.refreshUpdateTime(resp.items)

        if (updateAlbums.isNotEmpty()) {
            val event = ModelUpdateEvent(
                AlbumInfoExtraJsonType, WizardAction.content, updateAlbums.toSet(),
                remoteId = updateAlbums.toSet()
            )
            ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
        }
    }

    /**
     * With untilLast false, exactly one page is requested, whatever hasMore says. With untilLast
     * true it keeps asking until hasMore is false. If the first two responses report hasMore and
     * the third does not, three requests are made and times is logged as 1, 2, 3.
     */
    internal suspend fun refreshSubscribeListByPartAtFirstTime(
        untilLast: Boolean
    ) {
        // Counts the requests for the log lines only. It is incremented before each listByDiff
        // call, so the loop log shows the number of the page just handled.
        val times = atomic(0)
        logger.importantLog(
            "AlbumService",
            "refreshSubscribeListByPartAtFirstTime: until=$untilLast count=1000 times=${times.incrementAndGet()}"
        )
        var resp = SubscribeRemoteService.listByDiff(1000)
        while (true) {
            // A subscribed album's update time is marked when first synced: later tracks show it as updated.
            resp.items.forEach { if (it.flag == 1) AlbumDomainService.markAlbumInfoTrackCTime(it.itemId) }
            logger.importantLog(
                "AlbumService",
                "refreshSubscribeListByPartAtFirstTime: " +
                        "times=${times.value} " +
                        "cnt=${resp.items.size}, " +
                        "sync=${resp.synckey}, " +
                        "more=${resp.hasMore}"
            )
            // This is the only exit from the loop. A remote error from listByDiff propagates out
            // of the method instead of being caught here.
            if (!resp.hasMore || !untilLast) {
                logger.importantLog("AlbumService", "refreshSubscribeListByPartAtFirstTime: already load all data")
                break
            }
            logger.importantLog(
                "AlbumService",
                "refreshSubscribeListByPartAtFirstTime: " +
                        "until=$untilLast count=1000 times=${times.incrementAndGet()}"
            )
            resp = SubscribeRemoteService.listByDiff(1000)
        }
    }

    /**
     * refreshAll is passed on as untilLast, so false syncs only the first page. The cached task
     * always yields true, so a failure reaches the caller as an exception, not as false.
     */
    suspend fun refreshSubscribeList(noCache: Boolean = false, refreshAll: Boolean = false): Boolean {
        val userId = coroutineContext.requireUserId()
        logger.consoleLog("AlbumService", "refreshSubscribeList: $userId noCache=$noCache pre=$refreshAll")
        if (noCache) {
            subscribeListTaskCache.deleteFlowCache(userId)
        }
        // Concurrent calls for the same user within the cache window share one task instead of
        // each paging through the remote list.
        return subscribeListTaskCache.getOrPutWithFlag(userId, requireLoginSession()) {
            refreshSubscribeListByPartAtFirstTime(refreshAll)
            true
        }
    }

    suspend fun subscribe(albumIds: List<String>, subscribe: Boolean): DataSourceResult<Boolean> =
        getResult("AlbumService", "subscribe", albumIds.joinToString()) {
            // Converting to a set merges duplicate ids before the size check in innerSubscribe.
            innerSubscribe(albumIds.toSet(), subscribe)
        }

    suspend fun subscribeMuchMoreAlbumsForTest(
        perCount: Int,
        startIndex: Long,
        count: Int,
        subscribe: Boolean
    ) {
        logger.importantLog("AlbumService", "subscribeMuchMoreAlbumsForTest: start $perCount $startIndex $count $subscribe")
        val times = atomic(0)
        val ss = if (subscribe) "add" else "cancel"
        // Ids run from startIndex to startIndex + count - 1, grouped perCount at a time. For
        // startIndex 10, count 5 and perCount 2, the groups are [10,11], [12,13] and [14], so
        // three update requests are sent and cnt is 3.
        val cnt = (startIndex until count + startIndex).asSequence()
            .chunked(perCount)
            .asFlow()
            .map { ids ->
                times.incrementAndGet()
                SubscribeRemoteService.update(UpdateSubscribeReq(ids.map { UpdateSubscribeItem(it.toString(), 1, ss) }))
            }
            .count()
        logger.importantLog("AlbumService", "subscribeMuchMoreAlbumsForTest: end $cnt")
        // The refresh skips the cache so the new remote state is read. Its failure is only logged,
        // so the bulk updates already sent stand.
        try {
            refreshSubscribeList(noCache = true)
        } catch (e: Throwable) {
            logger.errorLog(
                "AlbumService",
                "subscribeMuchMoreAlbumsForTest: sync failed",
                e
            )
        }
    }

    internal suspend fun syncAlbum(albumId: String, noCache: Boolean) {
        logger.consoleLog("AlbumService", "syncAlbum: $albumId")
        if (noCache) {
            albumInfoTaskCache.deleteFlowCache(albumId)
        }
        // The result is ignored. This only makes sure the album info in the database has been
        // synced recently.
        albumInfoTaskCache.getOrPutWithFlag(albumId, requireLoginSession()) {
            AlbumDomainService.syncAlbumInfo(albumId)
        }
        logger.consoleLog("AlbumService", "syncAlbum: end $albumId")
    }

    suspend fun syncCloudProgress(): DataSourceResult<CloudProgressSyncResult> =
        getResult("AlbumService", "syncCloudProgress") {
            AlbumDomainService.syncCloudProgress()
        }

    internal suspend fun syncGetAlbum(albumId: String): AlbumVO {
        // Passing false lets a recent cached sync be reused. innerGetAlbum then throws
        // DataSourceException 10012 if the album is still not in the database.
        syncAlbum(albumId, false)
        return innerGetAlbum(albumId)
    }

    suspend fun syncTracksInAlbum(albumId: String): DataSourceResult<Boolean> =
        getResult("AlbumService", "syncTracksInAlbum", albumId) {
            innerSyncTracksInAlbum(albumId, true)
            true
        }

    internal suspend fun upsertAlbum(
        // AlbumVO
        albumInfo: JsonObject,
        // AlbumExtraVO
        albumExtraInfo: JsonObject?
    ) {
        // Only the id fields are decoded here. The whole JSON objects are passed on unchanged. A
        // decode failure is logged and the method returns without writing or sending events.
        val ids = try {
            AppJson.json.decodeFromJsonElement<AlbumId>(albumInfo)
        } catch (e: Throwable) {
            logger.errorLog("AlbumService", "upsertAlbum: decode album id failed", e)
            return
        }
        with(AlbumDomainService) {
            // added comes from the domain update and decides in sendAlbumUpdateEvent whether the
            // extra-info event is sent too.
            val added = updateAlbumAndProgress(ids.albumId, albumInfo, albumExtraInfo)
            sendAlbumUpdateEvent(ids.albumId, added)
        }
    }

    suspend fun checkIsPaid(albumId: String, trackId: String): DataSourceResult<Boolean> =
        getResult("AlbumService", "checkIsPaid", trackId) {
            innerCheckIsPaid(albumId, trackId)
        }

    suspend fun checkIsUpdateForRN(albumIds: Set<String>): JsonObject {
        // Each flag is wrapped as a JsonPrimitive under its album id key, giving a JsonObject for
        // the React Native side.
        return AlbumDomainService.getIsUpdateFlags(albumIds)
            .mapValues { (_, v) -> JsonPrimitive(v) }
            .let(::JsonObject)
    }

    /** listenTime is in seconds. */
    suspend fun updateLastListenTime(albumId: String, listenTime: Long): DataSourceResult<Unit> =
        getResult("AlbumService", "updateLastListenTime", albumId) {
            UpdateLastListenTimeAction(albumId, listenTime)()
        }

    suspend fun syncSubscribeList(): DataSourceResult<Boolean> =
        getResult("AlbumService", "syncSubscribeList") {
            SyncSubscribeListAction()()
        }

    suspend fun refreshSubscribeAlbumsUpdateTimeBy(albumIds: List<String>): DataSourceResult<Unit> =
        getResult("AlbumService", "refreshSubscribeAlbumsUpdateTimeBy", albumIds.size.toString()) {
            RefreshAlbumsUpdateTimeAction(albumIds)()
        }

    suspend fun cleanUpdateFlag(albumId: String): DataSourceResult<Unit> =
        getResult("AlbumService", "cleanUpdateFlag", albumId) {
            innerCleanAlbumTracksUpdateFlag(albumId)
        }

    suspend fun clearLocalSubscribeList(): DataSourceResult<Unit> =
        getResult("AlbumService", "clearLocalSubscribeList") {
            AlbumDomainService.clearLocalSubscribeList()
        }

    suspend fun getAlbum(albumId: String, noCache: Boolean): DataSourceResult<AlbumVO> =
        getResult("AlbumService", "getAlbum", albumId) {
            // Unlike syncGetAlbum, the caller's noCache flag is passed through, and a missing
            // album becomes a failed DataSourceResult instead of an exception.
            syncAlbum(albumId, noCache)
            innerGetAlbum(albumId)
        }

    /**
     * 当前 albumId 下所有的可播放内容
     */
    suspend fun getPaidTracksId(albumId: String): DataSourceResult<Set<String>> =
        getResult("AlbumService", "getPaidTracksId", albumId) {
            // A null from the domain service becomes an empty set, so an album without stored paid
            // tracks gives an empty success instead of an error.
            AlbumDomainService.getPaidTracks(albumId).orEmpty()
        }

    suspend fun getRelatedBookInfoWith(albumId: String, withTracks: Boolean): DataSourceResult<AlbumRelatedInfo> =
        getResult("AlbumService", "getRelatedBookInfoWith", albumId) {
            getRelatedBookInfoBody(albumId, withTracks)
        }

    suspend fun getSubscribeCount(): DataSourceResult<Int> =
        getResult("AlbumService", "getSubscribeCount") {
            innerGetSubscribeCount()
        }

    suspend fun getSubscribeList(): DataSourceResult<List<AlbumVO>> =
        getResult("AlbumService", "getSubscribeList") {
            AlbumDomainService.selectAllLocalSubscribeList()
        }

    suspend fun getTrackAndSketchListWith(albumId: String, withTrack: Boolean): DataSourceResult<AlbumWithTrackAndSketchVO> =
        getResult("AlbumService", "getTrackAndSketchListWith") {
            getTrackAndSketchListBody(withTrack, albumId)
        }

    suspend fun getTrackIdsInAlbum(albumId: String): DataSourceResult<List<String>> =
        getResult("AlbumService", "getTrackIdsInAlbum", albumId) {
            // Same null-to-empty rule as getPaidTracksId, for the track id list.
            AlbumDomainService.getTrackIdsInAlbum(albumId).orEmpty()
        }

    suspend fun getTracksIn(albumId: String): DataSourceResult<List<TrackVO>> =
        getResult("AlbumService", "getTracksIn", albumId) {
            getTracksInAlbum(albumId)
        }


    internal suspend fun getTracksInAlbum(albumId: String): List<TrackVO> {
        // The audit context is optional. Without it the token is null, and both endAudit calls are
        // skipped.
        val db = coroutineContext[audit.CoroutineAuditContext]
        val token = db?.beginAudit(10, "getTracksInAlbum", albumId)
        val album = AlbumDomainService.getTrackItemsInAlbum(albumId)
        if (album != null) {
            token?.let {
                db?.endAudit(
                    it,
                    AuditResult(album.size + 1, 0)
                )
            }
            return album.map { it.trackVo }
        } else {
            token?.let { db?.endAudit(it, AuditResult(1, 10012)) }
            throw DataSourceException(10012, "no this album in db $albumId")
        }
    }

    internal suspend fun innerCheckIsPaid(albumId: String, trackId: String): Boolean {
        val ids = AlbumDomainService.getPaidTracks(albumId)
        // An album with no paid-track set in the database counts as unpaid for every track.
        return ids?.contains(trackId) ?: false
    }

    internal suspend fun innerCleanAlbumTracksUpdateFlag(albumId: String): Boolean {
        return with(AlbumDomainService) {
            // The stored marker is reset to the album's last track ctime. The removal event is
            // sent only if the domain service reports a change.
            val changed = resetAlbumInfoTrackCTime(albumId, AlbumInfoJsonType.getAlbumLastTrackCTime(albumId))
            if (changed) {
                sendAlbumUpdateTimeRemoveEvent(albumId)
            }
            changed
        }
    }

    internal suspend fun innerGetAlbum(albumId: String): AlbumVO {
        return innerGetAlbumNullable(albumId)
            ?: throw DataSourceException(10012, "no such album $albumId")
    }

    suspend fun innerGetAlbumNullable(albumId: String): AlbumVO? {
        return with(AlbumDomainService) {
            selectAlbumInfoWithExtra(albumId)?.toAlbumVo()
        }
    }

    internal suspend fun innerGetSubscribeCount(): Int {
        val localCount = with(AlbumDomainService) {
            selectAllLocalSubscribeCount()
        }
        // A stored list key means the subscribe list was synced, so the local count already covers
        // it. Otherwise the remote total is added, e.g. remote 30 plus local 2 gives 32.
        val remoteKey = AlbumDomainService.getLocalSubscribeListKey()
        if (remoteKey != null) {
            // 已经有列表的存储了，那么就不需要再拉取了
            logger.importantLog("AlbumService", "getSubscribeCount: already sync list, $remoteKey")
            return localCount
        } else {
            val info = SubscribeRemoteService.listCount()
            logger.importantLog("AlbumService", "getSubscribeCount: not sync yet, resp=$info")
            return info.totalCount + localCount
        }
    }

    internal suspend fun innerSubscribe(albumIds: Set<String>, sub: Boolean): Boolean {
        logger.importantLog(
            "AlbumService",
            "innerSubscribe: albumIds=${albumIds.joinToString(limit = 20)}, cnt=${albumIds.size}, sub=$sub"
        )
        // empty check
        if (albumIds.isEmpty()) {
            // An empty set returns false with no event, store write or remote call. Every other
            // path returns true before the remote send finishes.
            return false
        }

        // Five or more ids take the bulk path: one event, direct store updates, and remote sends
        // in groups of 100. Four ids take the per-id action path below.
        return if (albumIds.size >= 5) {
            // 数量过多
            val event = ModelUpdateEvent(
                AlbumInfoExtraJsonType,
                WizardAction.subscribe,
                localId = albumIds
            )
            // The event is sent before the database writes, using the requested ids as localId.
            ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
            // Only used in the progress log. For 250 ids it gives 250 / 100 + 1 = 3, matching
            // groups of 100, 100 and 50.
            val times = albumIds.size / 100 + 1
            var finishedCount = 0
            logger.importantLog("AlbumService", "innerSubscribe: begin to insert db")
            val perCount = 100
            // The store writes finish in the calling coroutine before the method returns. Only the
            // remote part is deferred.
            for (albumId in albumIds) {
                SubscribeStore.updateSubscribe(albumId, sub)
            }
            logger.importantLog("AlbumService", "innerSubscribe: insert db end")
            // Runs on the login session after this method has returned true. Each group's actions
            // are created and sent before the next group, and finishedCount is changed only inside
            // this coroutine.
            requireLoginSession().launch {
                albumIds.chunked(perCount).forEach { ids ->
                    SubscribeRemoteService.sendSubscribeActions(ids.map { createSubscribeAction(it, sub) })
                    finishedCount++
                    logger.importantLog("AlbumService", "innerSubscribe: progress $finishedCount/$times")
                }
            }
            true
        } else {
            // Actions are created one at a time, and all of them are in the store before the
            // launch. The remote send then gets them as one list.
            val actions = albumIds.asFlow()
                .map { createSubscribeAction(it, sub) }
                .toList()
            logger.importantLog("AlbumService", "innerSubscribe: create actions end")
            requireLoginSession().launch { SubscribeRemoteService.sendSubscribeActions(actions) }
            true
        }
    }

    internal suspend fun innerSyncTracksInAlbum(albumId: String, noCache: Boolean): SyncPlayListResult {
        logger.importantLog("AlbumService", "syncTracksInAlbum: album=$albumId $noCache")
        if (noCache) {
            albumListTaskCache.deleteFlowCache(albumId)
        }
        // The result is either the one computed now or the one cached for this album. noCache
        // forces it to be computed now.
        val info = albumListTaskCache.getOrPutWithFlag(albumId, requireLoginSession()) {
            AlbumDomainService.syncTracksInAlbum(albumId)
        }
        logger.importantLog("AlbumService", "syncTracksInAlbum: ans album=$albumId, $info")
        return info
    }

    private fun sendAlbumUpdateEvent(albumId: String, isNewAlbum: Boolean) {
        // The one-element set is used both as the changed ids and as remoteId of each event.
        val ids = SingleElementSet(albumId)
        ReactNativeEventBridge.sendEvent(
            ModelUpdateEvent,
            ModelUpdateEvent(
                AlbumInfoJsonType,
                WizardAction.content,
                ids,
                albumId = albumId,
                remoteId = ids
            )
        )
        // The extra-info event is sent only for an album that the upsert reported as newly added.
        if (isNewAlbum) {
            ReactNativeEventBridge.sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(
                    AlbumInfoExtraJsonType,
                    WizardAction.content,
                    ids,
                    albumId = albumId,
                    remoteId = ids
                )
            )
        }
    }

    /**
     * 更新标识移除后，
     * 发送专辑内容变化的 event
     */
    fun sendAlbumUpdateTimeRemoveEvent(albumId: String) {
        // It sends the same album-info event as the first event of sendAlbumUpdateEvent but never
        // the extra-info one. innerCleanAlbumTracksUpdateFlag calls it after a successful reset.
        val ids = SingleElementSet(albumId)
        ReactNativeEventBridge.sendEvent(
            ModelUpdateEvent,
            ModelUpdateEvent(
                AlbumInfoJsonType,
                WizardAction.content,
                ids,
                albumId = albumId,
                remoteId = ids
            )
        )
    }
}
