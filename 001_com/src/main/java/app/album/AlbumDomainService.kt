/*
 * Reads and writes album data kept as JSON rows in the LevelDB store: album info, its extra
 * progress data, the album's track entry with paid track ids, the subscribe list and two long time
 * markers per album. Reads load rows by album id through the json types, decode them into TO and
 * extra classes and combine them into AlbumWithExtra snapshots, which are sorted with
 * SortableAlbum and mapped to AlbumVO. Writes go through a localizer's upsertLocal, and the remote
 * upsert path turns what changed into a list of ModelUpdateEvent. The album and list last-track
 * ctime markers are first set together by markAlbumInfoTrackCTime and afterwards only moved
 * forward by resetAlbumInfoTrackCTime and refreshUpdateTime. paidTracksCache holds the paid set
 * most recently read or written for whichever album came last.
 */
package app.album

import app.chat.JsonDecoder
import app.collections.SingleElementSet
import app.track.SyncPlayListResult
import app.track.TrackService
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumUpdateTimeItem
import com.tencent.weread.ds.hear.track.list.TrackListExtra
import com.tencent.weread.ds.hear.track.list.TrackListInfo
import hear.tracklist.TrackListVO
import kotlinx.coroutines.coroutineScope
import app.datasource.requireDatabase
import app.hear.jsontype.AlbumInfoExtraJsonType
import app.hear.jsontype.AlbumInfoJsonType
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.LevelNormalizeLocalizer
import app.hear.jsontype.subscribeItemType
import app.hear.jsontype.subscribeListType
import app.hear.jsontype.trackInfoType
import app.hear.jsontype.userType
import app.jsonmodel.AppJson
import app.jsonmodel.StringLocalId
import app.jsonmodel.decodeIfInClass
import app.jsonmodel.plusObject
import app.jsonmodel.toJsonObjectStructure
import app.leveldb.TableKey
import app.logger2
import app.reactnative.wizard.WizardAction
import app.storage.LevelDbOps
import audit.CoroutineAuditContext
import app.sync.update.SendDomainService
import app.track.TrackDomainService
import app.track.TrackVoProvider
import app.trackprogress.TrackProgressService
import app.user.UserDomainService
import audit.AuditResult
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.subscibe.SubscribeItemData
import com.tencent.weread.ds.hear.subscibe.SubscribeListData
import com.tencent.weread.ds.hear.track.TrackInfoWithExtra
import com.tencent.weread.ds.hear.track.album.AlbumExtra
import com.tencent.weread.ds.hear.track.album.AlbumInfoUpdateTime
import com.tencent.weread.ds.hear.track.album.AlbumLocalDataPatch
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.tencent.weread.ds.hear.track.album.LevelAlbumTrackItem
import com.tencent.weread.ds.hear.track.album.LevelTracksInAlbum
import com.tencent.weread.ds.hear.track.album.PlayListProgressData
import com.tencent.weread.ds.hear.track.album.RemotePaidTracks
import com.tencent.weread.ds.hear.track.album.RemoteTracksInAlbum
import data.store.BatchWriter
import data.store.Key
import data.store.LevelDbStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.coroutineContext

object AlbumDomainService {

    /**
     * Holds one album at a time: each cachePaidTracks call replaces the pair, so collectors see
     * only the latest album's id and paid set; null until the first call.
     */
    val paidTracksCache = MutableStateFlow<Pair<String, Set<String>>?>(null)

    /**
     * 根据afid加载专辑最后播放的track相关信息
     */
    private suspend fun loadAlbumSnapshot(afid: String, db: LevelDbStore, batch: BatchWriter?): AlbumWithExtra? {
        // Returns null when the album info row is missing or does not decode as AlbumTO; the
        // extra, subscribe item and both longs may each be null without failing the snapshot.
        val afJson = AlbumInfoJsonType.loadJson(afid)
        val albumInfo = afJson?.decodeIfInClass<AlbumTO>() ?: return null

        val afEx = AlbumInfoExtraJsonType.loadJson(afid)?.decodeIfInClass<AlbumExtra>()
        // The batch is only forwarded to LevelDbOps.getLong; every caller in this object passes
        // null.
        val lastListenTrackId = LevelDbOps.getLong(db, TableKey(AlbumInfoExtraJsonType, "lastListenTime", afid), batch)

        // 加载专辑订阅相关信息
        val subscribeInfo = subscribeItemType.loadJson(afid)?.decodeIfInClass<SubscribeItemData>()

        // 加载专辑中最后一首歌的ctime
        val lastTrackUpdateTime = LevelDbOps.readLong(db, AlbumInfoJsonType.getAlbumLastTrackCTime(afid))

        // Positional arguments: the lastListenTime long goes into latestTime and the album
        // last-track ctime marker goes into checkTime, the same slots selectAlbumInfoWithExtra
        // fills by name.
        return AlbumWithExtra(
            albumInfo, afEx, subscribeInfo, lastListenTrackId, lastTrackUpdateTime
        )
    }

    /**
     * 获取所有的订阅专辑信息
     */
    suspend fun getAllSubscribedAlbums(): List<Pair<JsonObject?, JsonObject?>> {
        val db = requireDatabase(coroutineContext)
        // The server's subscribe list is stored under local key "1"; with no stored row the method
        // returns an empty list.
        val listKey = subscribeListType.localKey("1")
        val dbj = db.get(listKey, null)
        val listData = dbj?.let {
            AppJson.json.decodeFromString<SubscribeListData>(it)
        } ?: return emptyList()

        val result = ArrayList<Pair<JsonObject?, JsonObject?>>()

        // One pair is added per listed id even when both loads return null, so the result has as
        // many entries as the list has items, duplicates included.
        listData.items.forEach { afid ->
            val startJson = AlbumInfoJsonType.loadJson(afid)
            val leached = AlbumInfoExtraJsonType.loadJson(afid)
            result += Pair(startJson, leached)
        }

        return result
    }

    suspend fun getPaidTracks(albumId: String): Set<String>? {
        // Null when the album row is missing or does not decode; when it decodes but paidTracks is
        // null, the cache gets an empty set while the caller still receives null.
        val albumJson = AlbumJsonType.loadJson(albumId)?.decodeIfInClass<RemotePaidTracks>() ?: return null
        cachePaidTracks(albumId, albumJson.paidTracks ?: emptySet())
        return albumJson.paidTracks
    }

    /**
     * 获取专辑内的歌曲ids
     */
    suspend fun getTrackIdsInAlbum(albumId: String): List<String>? {
        val afJson = AlbumJsonType.loadJson(albumId)?.decodeIfInClass<LevelTracksInAlbum>() ?: return null
        logger2.e("AlbumDomainService", "getTrackItemsInAlbum: $albumId ${afJson.trackList.size}")
        // Each stored track item contributes its trackInfo id, in stored order.
        return afJson.trackList.map { it.trackInfo }
    }

    /**
     * 获取专辑内的歌曲items
     */
    suspend fun getTrackItemFlowInAlbum(
        albumId: String,
    ): Flow<TrackVoProvider>? {
        val afJson = AlbumJsonType.loadJson(albumId)?.decodeIfInClass<LevelTracksInAlbum>() ?: return null
        logger2.e("AlbumDomainService", "getTrackItemFlowInAlbum: $albumId ${afJson.trackList.size}")
        // Null means no decodable album row, while an empty flow means an album whose stored track
        // list is empty.
        if (afJson.trackList.isEmpty()) {
            return emptyFlow()
        }
        val db = requireDatabase(coroutineContext)
        // The list last-track ctime marker, null before markAlbumInfoTrackCTime has run for this
        // album, is handed to every track selection as its comparison time.
        val lastTime = LevelDbOps.readLong(db, AlbumInfoJsonType.getListLastTrackCTime(albumId))

        // The flow is cold, so tracks are selected only when it is collected; items for which
        // selectTrackAndExtra returns null are dropped, so the output can be shorter than
        // trackList.
        return afJson.trackList.asFlow().map {
            TrackDomainService.selectTrackAndExtra(it, lastTime)
        }.filterNotNull()
    }

    /**
     * 获取专辑内的歌曲items
     */
    suspend fun getTrackItemsInAlbum(
        albumId: String,
    ): List<TrackVoProvider>? {
        return getTrackItemFlowInAlbum(albumId)?.toList()
    }

    /**
     * 标记专辑的最新update time
     * 用于判断专辑下列下的mtime update time
     * 返回成功或者是否需要标记
     */
    suspend fun markAlbumInfoTrackCTime(albumId: String): Boolean {
        // Only the album marker decides whether to write; example: srcMtime 1000 with no marker
        // writes 1000 to both keys and returns true, and a second call finds 1000 and returns
        // false.
        val albumTime = AlbumInfoJsonType.loadJson(albumId)?.decodeIfInClass<AlbumInfoUpdateTime>() ?: return false
        val db = requireDatabase(coroutineContext)
        val lastTimeKey = AlbumInfoJsonType.getAlbumLastTrackCTime(albumId)
        val lastTime = LevelDbOps.readLong(db, lastTimeKey)
        if (lastTime != null) {
            logger2.e("AlbumDomainService", "markAlbumInfoTrackCTime: no need $albumId $lastTime")
            return false
        }
        logger2.e("AlbumDomainService", "markAlbumInfoTrackCTime: set $albumId $albumTime")
        LevelDbOps.writeLong(db, lastTimeKey, albumTime.srcMtime)
        // The list marker is written too, so getTrackItemFlowInAlbum and refreshUpdateTime start
        // from the same time as the album marker.
        LevelDbOps.writeLong(db, AlbumInfoJsonType.getListLastTrackCTime(albumId), albumTime.srcMtime)
        return true
    }

    /**
     * 重置专辑的最新update time
     * 用于revert专辑下列下的mtime update time
     * 返回成功或者是否需要重置
     */
    suspend fun resetAlbumInfoTrackCTime(
        albumId: String,
        lastTimeKey: Key,
    ): Boolean {
        // Advances only a marker that already exists, for whichever key the caller passes;
        // example: stored 1000 and srcMtime 1200 writes 1200 and returns true, while srcMtime 1000
        // returns false because equal is not newer.
        val albumTime = AlbumInfoJsonType.loadJson(albumId)?.decodeIfInClass<AlbumInfoUpdateTime>() ?: return false
        val db = requireDatabase(coroutineContext)
        val lastTime = LevelDbOps.readLong(db, lastTimeKey)
        if (lastTime == null) {
            logger2.e("AlbumDomainService", "resetAlbumInfoTrackCTime: no set yet, just ignore key $lastTimeKey")
            return false
        }
        if (albumTime.srcMtime <= lastTime) {
            logger2.e("AlbumDomainService", "resetAlbumInfoTrackCTime: failed for key $lastTimeKey, last=$lastTime, update=$albumTime")
            return false
        }
        logger2.e("AlbumDomainService", "resetAlbumInfoTrackCTime: success key $lastTimeKey, last=$lastTime, update=$albumTime")
        LevelDbOps.writeLong(db, lastTimeKey, albumTime.srcMtime)
        return true
    }

    /**
     * 获取专辑to传输数据
     */
    suspend fun selectAlbumInfoTO(albumId: String): AlbumTO? {
        return AlbumInfoJsonType.loadJson(albumId)?.decodeIfInClass<AlbumTO>()
    }

    /**
     * 获取专辑带额外扩展数据
     */
    suspend fun selectAlbumInfoWithExtra(albumId: String): SortableAlbum? {
        // Returns the AlbumWithExtra as a SortableAlbum; unlike loadAlbumSnapshot it leaves
        // subscribeItem and latestTime null and fills checkTime from the album marker.
        val albumTO = AlbumInfoJsonType.loadJson(albumId)?.decodeIfInClass<AlbumTO>() ?: return null
        val albumExtra = AlbumInfoExtraJsonType.loadJson(albumId)?.decodeIfInClass<AlbumExtra>()
        // 专辑最新track的mtime
        val lastTrackUpdateTime = LevelDbOps.readLong(
            requireDatabase(coroutineContext),
            AlbumInfoJsonType.getAlbumLastTrackCTime(albumId)
        )

        return AlbumWithExtra(
            info = albumTO,
            extra = albumExtra,
            subscribeItem = null,
            latestTime = null,
            checkTime = lastTrackUpdateTime,
        )
    }

    /**
     * 获取本地所有订阅专辑bookId（本地添加+云端添加-本地删除）
     * @return <远端id, 本地id>
     */
    suspend fun selectAllLocalSubscribeAlbumIdList(): Pair<Set<String>, Set<String>> {
        // Type 5 entries map a remote album id to a flag: true counts as a local add, false as a
        // local delete.
        val allLocalAlbumIds = SendDomainService.selectRemoteIdAndBoolFlagByType(5)
        logger2.e(
            "AlbumDomainService",
            "selectAllLocalSubscribeAlbumIdList: total local count = ${allLocalAlbumIds.size}"
        )
        val localAddedAlbumIds = HashSet<String>()
        val localDeletedAlbumIds = HashSet<String>()
        allLocalAlbumIds.forEach {
            if (it.value) {
                localAddedAlbumIds.add(it.key)
            } else {
                localDeletedAlbumIds.add(it.key)
            }
        }
        logger2.e(
            "AlbumDomainService",
            "selectAllLocalSubscribeAlbumIdList: local add ${localAddedAlbumIds.size}, local delete ${localDeletedAlbumIds.size}"
        )
        // 云端订阅列表
        val db = requireDatabase(coroutineContext)
        val listKey = subscribeListType.localKey("1")
        val dbj = db.get(listKey, null)
        val listData = dbj?.let { AppJson.json.decodeFromString<SubscribeListData>(it) }
        // Remote ids minus locally deleted ones; a missing subscribe list row counts as an empty
        // remote list.
        val remainingRemoteIds = (listData?.items?.asSequence() ?: emptySequence())
            .filterNot { localDeletedAlbumIds.contains(it) }
            .toSet()
        // Removing remote ids keeps the two sets disjoint; example: remote {a,b,c} with flags
        // {a:true, b:false, d:true} gives remote {a,c} and local {d}.
        localAddedAlbumIds.removeAll(remainingRemoteIds)
        return Pair(remainingRemoteIds, localAddedAlbumIds)
    }

    /**
     * 选择总的订阅数量 (本地云端订阅数量做辞并集)
     */
    suspend fun selectAllLocalSubscribeCount(): Int {
        val result = selectAllLocalSubscribeAlbumIdList()
        // The sets are disjoint, so the sum is the union size: 2 + 1 = 3 in the example above.
        return result.second.size + result.first.size
    }

    /**
     * 获取本地过滤后所有的订阅专辑 (本地云端订阅数量做辞并集)
     */
    suspend fun selectAllLocalSubscribeList(): List<AlbumVO> {
        val filterResult = selectAllLocalSubscribeAlbumIdList()
        val remoteAlbum = filterResult.first
        val localAlbum = filterResult.second
        val db = requireDatabase(coroutineContext)
        // Remote albums without a loadable snapshot are dropped and the rest are ordered by the
        // SortableAlbum comparator before mapping to AlbumVO.
        val result = remoteAlbum.asFlow()
            .map {
                loadAlbumSnapshot(afid = it, db = db, batch = null)
            }
            .filterNotNull()
            .toList()
            .asSequence()
            .sortedWith(SortableAlbum)
            .map {
                it.toAlbumVo()
            }
            .toList()
        if (localAlbum.isEmpty()) {
            return result
        }
        // Local-only albums are not sorted; they keep set iteration order and are placed ahead of
        // the sorted remote albums.
        val localResult = localAlbum.asFlow()
            .map {
                loadAlbumSnapshot(afid = it, db = db, batch = null)
            }
            .filterNotNull()
            .map {
                it.toAlbumVo()
            }
            .toList()
        return localResult + result
    }

    fun cachePaidTracks(albumId: String, paidTracks: Set<String>) {
        paidTracksCache.value = Pair(albumId, paidTracks)
    }

    // 更新某个album下面的paid tracks
    suspend fun updatePaidTracks(albumId: String, paidTracks: Set<String>): Boolean {
        // Returns false when the album row is missing or the set equals the stored one; set
        // equality ignores order.
        val tracks = AlbumJsonType.loadJson(albumId) ?: return false
        val albumJson = JsonDecoder.decode(RemotePaidTracks.serializer(), tracks)
        if (albumJson.paidTracks == paidTracks) {
            logger2.w("AlbumDomainService", "updatePaidTracks: paid tracks not changed $albumId, just ignored")
            return false
        }
        // The patch carries only the new paid set; its JSON structure is combined with the stored
        // row by plusObject and the result upserted under the album id.
        val localUpdate = AlbumLocalDataPatch(null, paidTracks)
        val localizer = AlbumJsonType.createLocalizer() as LevelNormalizeLocalizer
        val localUpdateJson = tracks.plusObject(localUpdate.toJsonObjectStructure())
        localizer.upsertLocal(
            localId = StringLocalId(albumId),
            json = localUpdateJson,
        )
        // The return value of upsertLocal is not checked, so any differing set caches the new
        // value and returns true.
        cachePaidTracks(albumId, paidTracks)
        return true
    }

    // 根据远端的更新专辑
    suspend fun upsertAlbumByRemoteData(
        remoteId: String,
        album: RemoteTracksInAlbum,
        isUpdatePaidTracks: Boolean,
    ): List<ModelUpdateEvent> {
        val action = WizardAction.content
        val auditContext = coroutineContext[CoroutineAuditContext]
        // auditId stays null when the coroutine has no audit context, and endAudit below is then
        // skipped.
        val auditId = auditContext?.beginAudit(
            stage = 9,
            key = "upsertAlbumByRemoteData",
            param = remoteId,
        )
        val userIds = UserDomainService.upsert(album.users).asSequence().filterNotNull().map { it.toString() }.toSet()
        // Info and extra are written in one batch before the tracks; the returned flag is true
        // whenever albumInfoExtra was non-null and only controls the AlbumInfoExtraJsonType event.
        val isUpdateInfoExtra = updateAlbumAndProgress(
            remoteId,
            album.albumInfo,
            album.albumInfoExtra
        )
        val events = mutableListOf<ModelUpdateEvent>()
        val albumLocalId = remoteId
        // Album local and remote ids are the same string, so one single-element set serves both
        // event fields.
        val albumIds = SingleElementSet(remoteId)
        var isUpdateTracks = false
        val trackModelIds = HashSet<String>()
        val newTrackModelIds = HashSet<String>()
        val updateTrackPairs =
            album.trackList.map { TrackInfoWithExtra(trackInfo = it.trackInfo, trackInfoExtra = it.trackInfoExtra) }
        val trackPairs = TrackDomainService.upsertTrackInfosWithExtras(updateTrackPairs)
        val levelTracks = ArrayList<LevelAlbumTrackItem>()
        // Each pair's first value is the track id and its second marks a newly inserted track;
        // every id also goes into levelTracks with the id in both item fields.
        trackPairs.forEach {
            if (it.second) {
                // 新增
                newTrackModelIds.add(it.first)
            }
            trackModelIds.add(it.first)
            levelTracks.add(LevelAlbumTrackItem(it.first, it.first))
        }

        // With isUpdatePaidTracks false only the paid set is patched, and only when the remote
        // sent one; levelTracks and userIds are stored only in the other branch.
        if (!isUpdatePaidTracks) {
            isUpdateTracks = album.paidTracks?.let {
                updatePaidTracks(remoteId, it)
            } ?: false
        } else {
            val trackItem = LevelTracksInAlbum(
                trackList = levelTracks,
                users = userIds,
                albumInfoExtra = albumLocalId,
                albumInfo = remoteId,
                albumId = remoteId,
                paidTracks = album.paidTracks ?: emptySet(),
            )
            logger2.e("AlbumDomainService", "upsertAlbumByRemoteData: $remoteId ${trackItem.trackList.size}")
            val localizer = AlbumJsonType.createLocalizer() as LevelNormalizeLocalizer
            // isUpdateTracks comes straight from upsertLocal's Boolean and decides whether the
            // AlbumJsonType event is emitted.
            isUpdateTracks = localizer.upsertLocal(
                localId = StringLocalId(remoteId),
                json = trackItem.toJsonObjectStructure(),
            )
            // The cache is set only when the remote sent paid tracks, although the stored entry
            // falls back to an empty set.
            album.paidTracks?.let {
                cachePaidTracks(albumLocalId, it)
            }
        }

        auditId?.let {
            auditContext?.endAudit(
                k = auditId,
                result = AuditResult(count = album.users.size + album.trackList.size + 2, code = 0),
            )
        }

        if (isUpdateTracks) {
            events.add(
                ModelUpdateEvent(
                    type = AlbumJsonType,
                    action = action,
                    localId = albumIds,
                    remoteId = albumIds,
                )
            )
        }
        // The AlbumInfoJsonType event is added on every call, whether or not the info row changed.
        events.add(
            ModelUpdateEvent(
                type = AlbumInfoJsonType,
                action = action,
                localId = albumIds,
                remoteId = albumIds,
            )
        )
        if (isUpdateInfoExtra) {
            events.add(
                ModelUpdateEvent(
                    type = AlbumInfoExtraJsonType,
                    action = action,
                    localId = albumIds,
                    remoteId = albumIds,
                )
            )
        }
        // trackModelIds includes the new tracks, so a new track id appears in both this event and
        // the next one.
        if (trackModelIds.isNotEmpty()) {
            events.add(
                ModelUpdateEvent(
                    type = trackInfoType,
                    action = action,
                    localId = trackModelIds,
                    albumId = remoteId,
                    remoteId = trackModelIds,
                )
            )
        }
        if (newTrackModelIds.isNotEmpty()) {
            events.add(
                ModelUpdateEvent(
                    type = trackInfoType,
                    action = action,
                    albumId = remoteId,
                    localId = newTrackModelIds,
                    remoteId = newTrackModelIds,
                )
            )
        }
        if (userIds.isNotEmpty()) {
            events.add(
                ModelUpdateEvent(
                    type = userType,
                    action = action,
                    localId = userIds,
                    remoteId = userIds,
                )
            )
        }
        return events
    }

    fun saveNativeProgress(
        db: LevelDbStore,
        batch: BatchWriter?,
        albumId: String,
        data: JsonObject?,
    ): Boolean {
        // Null data returns false; any other data returns true even when upsertLocal reports no
        // change.
        if (data == null) {
            return false
        }
        // The localizer writes into the given batch; in updateAlbumAndProgress the progress event
        // is sent before that batch is written.
        val localizer = AlbumInfoExtraJsonType.newLocalizer(db, batch)
        if (localizer.upsertLocal(StringLocalId(albumId), data)) {
            val event = JsonDecoder.decode(PlayListProgressData.serializer(), data)
            // The event is sent only when the upsert changed the stored extra, with a track count
            // of 0 and the album id used both as id and albumId.
            TrackProgressService.sendTrackProgressEvent(
                type = AlbumJsonType,
                id = albumId,
                trackCount = 0L,
                albumId = albumId,
                data = event,
                trigger = "nativeLastProgress"
            )
        }
        return true
    }

    suspend fun updateAlbumAndProgress(
        remoteId: String,
        albumInfo: JsonObject?,
        albumInfoExtra: JsonObject?,
    ): Boolean {
        val db = requireDatabase(coroutineContext)
        // Info and extra share one write batch, committed together by batch.write after both
        // upserts.
        val batch = db.createWriteBatch()
        albumInfo?.let { AlbumInfoJsonType.newLocalizer(db, batch).upsertLocal(StringLocalId(remoteId), it) }
        val result = saveNativeProgress(db, batch, remoteId, albumInfoExtra)
        batch.write()
        // The result reflects only whether albumInfoExtra was non-null, not whether the info row
        // changed.
        return result
    }

    // The album calls of AlbumService, on the stored album JSON and the remote requests above.

    /** Marks the albums whose remote update time is newer than the stored one; returns their ids. */
    suspend fun refreshUpdateTime(items: List<AlbumUpdateTimeItem>): List<String> {
        val db = requireDatabase(coroutineContext)
        // Example: stored 100 and item 150 writes 150 and includes the id; no stored value writes
        // the time but excludes the id; stored 200 and item 150 changes nothing. Duplicate ids are
        // handled in order, each reading the previous write.
        return items.filter { item ->
            val key = AlbumInfoJsonType.getListLastTrackCTime(item.albumId)
            val last = LevelDbOps.readLong(db, key)
            if (last == null || item.updateTime > last) {
                LevelDbOps.writeLong(db, key, item.updateTime)
                last != null
            } else {
                false
            }
        }.map { it.albumId }
    }

    /** Whether each album has tracks newer than the user last saw. */
    suspend fun getIsUpdateFlags(albumIds: Set<String>): Map<String, Boolean> =
        albumIds.associateWith { selectAlbumInfoWithExtra(it)?.toAlbumVo()?.isUpdate ?: false }

    /** Fetches the album's info and extra from the server and stores them. */
    suspend fun syncAlbumInfo(albumId: String) {
        // The request runs inside its own coroutineScope; users are stored before the album info
        // and extra, and paid tracks and the track list are left untouched.
        val resp = coroutineScope { GetAlbumInfoCoroutine(albumId)(this) }
        UserDomainService.upsert(resp.users)
        updateAlbumAndProgress(albumId, resp.albumInfo.toJsonObjectStructure(), resp.albumInfoExtra)
    }

    /** Fetches the last played album or track list with its track from the cloud and stores them. */
    suspend fun syncCloudProgress(): CloudProgressSyncResult {
        val resp = coroutineScope { GetCloudProgressCoroutine()(this) }
        val albumTO = resp.albumInfo?.decodeIfInClass<AlbumTO>()
        // The album, its progress and its paid set are stored only when albumInfo decodes as
        // AlbumTO; the paid set is patched only when the response carries one.
        if (albumTO != null) {
            updateAlbumAndProgress(albumTO.albumId, resp.albumInfo, resp.albumInfoExtra)
            resp.paidTracks?.let { updatePaidTracks(albumTO.albumId, it) }
        }
        val trackInfo = resp.trackInfo
        val track = trackInfo?.let {
            // The track row is upserted first, then its VO is read back by the decoded id; if the
            // row does not decode as TrackTO it stays stored but track is null.
            TrackService.upsertTrack(it, null)
            it.decodeIfInClass<TrackTO>()?.let { to -> TrackService.getTrackVO(to.trackId) }
        }
        // The track list info is only decoded into a TrackListVO here; nothing about it is written
        // to the store.
        val trackList = resp.trackListInfo?.decodeIfInClass<TrackListInfo>()?.let {
            TrackListVO(it, resp.trackListExtra?.decodeIfInClass<TrackListExtra>(), 0)
        }
        val album = albumTO?.let { AlbumVO(it, resp.albumInfoExtra?.decodeIfInClass<AlbumExtra>(), false) }
        return CloudProgressSyncResult(album, track, trackList, resp.deviceId)
    }

    /** The key of the subscribe list stored from the server; null before the first sync stored one. */
    suspend fun getLocalSubscribeListKey(): String? {
        val key = subscribeListType.localKey("1")
        // Returns the key's string value only when a subscribe list row exists under local key
        // "1".
        return if (requireDatabase(coroutineContext).get(key) != null) key.value else null
    }

    /** Drops the stored subscribe list; it is fetched again on the next refresh. */
    suspend fun clearLocalSubscribeList() {
        // Deletes only the subscribe list row; album rows and the local add/delete flags stay as
        // they are.
        requireDatabase(coroutineContext).delete(subscribeListType.localKey("1"))
    }

    /**
     * Delegates the whole track list sync for this album to SyncTracksInAlbumJob and returns its
     * result.
     */
    suspend fun syncTracksInAlbum(albumId: String): SyncPlayListResult = SyncTracksInAlbumJob(albumId).run()
}

/** The cloud's last playback: its album or track list, and the track. */
class CloudProgressSyncResult(val album: AlbumVO?, val track: TrackVO?, val trackList: TrackListVO?, val deviceId: String? = null)
