/*
 * Keeps a user's local album and track data: speech-to-text transcripts with their position spans,
 * play records and play-list records, offline-status lookups and a per-album progress-sync flag.
 * It uses Room DAOs, key-value storage and files in the app's files directory. On construction it
 * subscribes to three event-bus event types to refresh or re-process an album when matching events
 * arrive, and keeps an unregister lambda for each so onScopeClose can detach them. Fetches and
 * record writes run through one shared ConcurrencyShare, keyed by an operation prefix plus the
 * track or album id. fetchTrackSTT downloads a transcript and hands it to saveTrackSTT;
 * getTrackSTTModel later reads that file, its sync key and its position rows back into a linked
 * list of text spans.
 */
package com.tencent.wehear.service

import app.album.AlbumService
import android.app.Application
import android.os.SystemClock
import app.api.TrackApi
import app.cache.album.getAlbumVO
import app.cache.album.getTrackListVO
import app.cache.album.getTrackVO
import com.tencent.wehear.api.proto.TrackSTTNet
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.AlbumOfflineStatusCount
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.AlbumPlayRecordSimplePOJO
import com.tencent.wehear.core.storage.entity.PlayListPlayRecordPOJO
import com.tencent.wehear.core.storage.entity.PlayListRecord
import com.tencent.wehear.core.storage.entity.SyncKey
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.core.storage.entity.TrackSTT
import com.tencent.wehear.core.storage.entity.TrackSTTModel
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.idFromTrackId
import com.tencent.wehear.module.tts.KVEstimateInfo
import com.tencent.wehear.module.tts.KVTTSModel
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.weread.ds.hear.rn.PageRefreshEvent
import com.tencent.weread.ds.hear.rn.SendStateChangeEvent
import app.appScope
import app.audio.fetch.AudioFileCache
import app.readKV
import app.writeKV
import of.ConcurrencyShare
import app.storage.dao.AlbumPlayRecordDao
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackOfflineInfoDao
import app.storage.dao.TrackSTTDao
import app.storage.dao.TrackSTTUpsertDao
import app.bus.EventBus
import app.cache.getAppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import app.activity.LogTagOwner
import app.reactnative.wizard.BridgeEventType
import playlist.parsePlayListId
import app.util2.CommonUtils.Companion.isDefaultKey
import app.trackprogress.TrackProgressService
import app.central.AccountManager
import app.central.CacheService
import app.central.DynamicEntityStore
import app.central.AppLoggers
import app.central.PrefsProvider
import app.service.coroutine.AlbumRnEventJob
import app.service.coroutine.RnEventPlayListJob
import app.service.coroutine.SttTrackSaveTask
import app.track.TrackService
import app.emoji.EmojiPopulator
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

/**
 * A Koin ScopeCallback: onScopeClose is where the event-bus handlers registered in the first init
 * block are removed.
 */
class AlbumLocalService(
    application: Application,
    val authService: AccountManager, val kvService: DynamicEntityStore,
    val albumApi: TrackApi,
    val room: androidx.room.RoomDatabase,
    val albumPlayRecordDao: AlbumPlayRecordDao,
    val syncKeyDao: SyncKeyDao,
    val trackDao: TrackSTTDao, val trackTextDao: TrackSTTUpsertDao,
    workManager: androidx.work.WorkManager,
    val cacheService: CacheService, val offlineDao: TrackOfflineInfoDao
) : ScopeCallback, LogTagOwner {
    /**
     * Resolved once at construction from the user id current at that time, so transcripts stay
     * under that user's folder for this instance's whole life.
     */
    val sttDir = File(application.filesDir, "${authService.getUserId()}/track_stt/")

    /** Where the synthesized audio of tracks is kept; its files are named starting with the track id. */
    val audioDir: File = AudioFileCache.getInstance(application).distDir
    /**
     * Filled by the first init block, one lambda per subscription, and run in order by
     * onScopeClose.
     */
    val unbinders: MutableList<() -> Unit> = ArrayList()

    init {
        // bind event
        val sendStateChangeEventBindId =
            EventBus.subscribe(Dispatchers.Main, SendStateChangeEvent::class.java, { event ->
                val albumId = event.albumId
                // Only a trackSketch event with state 0 and a non-null album id triggers
                // AlbumService.getAlbum with true; any other event of this type is ignored.
                if (event.type.name == "trackSketch" && event.state == 0 && albumId != null) {
                    appScope()?.launch {
                        AlbumService.getAlbum(albumId, true)
                    }
                }
            })
        // subscribe returns an id, which must be kept so exactly this handler can be unregistered
        // later.
        unbinders.add { EventBus.unregister(SendStateChangeEvent::class.java, sendStateChangeEventBindId) }
        val pageRefreshEventId =
            EventBus.subscribe(Dispatchers.Main, PageRefreshEvent::class.java, { event ->
                val albumId = event.albumId
                // Same reaction as the sketch handler, but triggered by a page-refresh event whose
                // type is audioUpload.
                if (event.type == BridgeEventType.audioUpload && albumId != null) {
                    appScope()?.launch {
                        AlbumService.getAlbum(albumId, true)
                    }
                }
            })
        unbinders.add { EventBus.unregister(PageRefreshEvent::class.java, pageRefreshEventId) }
        // rn event bus
        val rnEventBindId =
            EventBus.subscribe(Dispatchers.Main, RNJSEvent::class.java, { rnJsEvent ->
                val eventName = rnJsEvent.eventName
                // Event names are matched as plain strings; an event without a data map or without
                // an albumId in it is dropped silently.
                if (eventName == "AlbumInfoDidChangeNotify") {
                    val data = rnJsEvent.params.getMap("data")
                    if (data != null) {
                        val albumId = data.getStringSafe("albumId")
                        if (albumId != null) {
                            // Unlike the handlers above, these RN events use appScope() rather
                            // than appScope().
                            appScope().launch { AlbumRnEventJob(this@AlbumLocalService, albumId).run() }
                        }
                    }
                } else if (eventName == "TrackListDidChangeNotify") {
                    val data = rnJsEvent.params.getMap("data")
                    if (data != null) {
                        val albumId = data.getStringSafe("albumId")
                        if (albumId != null) {
                            appScope().launch { RnEventPlayListJob(albumId).run() }
                        }
                    }
                }
            })
        unbinders.add { EventBus.unregister(RNJSEvent::class.java, rnEventBindId) }
    }

    /**
     * Shared by fetchTrackSTT, syncTracksProgressIfNeeded and updateTrackListenElapseTime; each
     * builds its key from a distinct prefix, so different operations on the same id never share a
     * key.
     */
    val requestGate = ConcurrencyShare()
    lateinit var lastKey: String
    var lastTimestamp = -1L
    val intervalMs = 7200000
    val lock = Any()

    init {
        KVBrowse()
    }

    val mutex = Mutex()

    override fun onScopeClose(scope: Scope) {
        unbinders.forEach { it() }
    }

    /**
     * Keyed per track, so overlapping calls for one track go through the gate under the same key.
     */
    suspend fun fetchTrackSTT(trackId: String) {
        requestGate.joinPreviousOrRun("fetchTrackSTT-$trackId") {
            withContext(Dispatchers.IO) {
                // Falls back to -1 when the live data holds no value; in that case the album id is
                // not looked up and the failure throttle below is skipped.
                val remainTimeQuotaMs =
                    getAppScope().get<MineService>().syvoDexLiveData.value?.remainTime() ?: -1L
                val albumIdFromCache: String? = if (remainTimeQuotaMs != -1L) {
                    // has quota time
                    TrackService.getTrackVO(trackId)?.info?.albumId
                } else {
                    null
                }
                if (albumIdFromCache != null) {
                    val failedTime = failedAlbumTimes[albumIdFromCache]
                    // An album recorded as failed less than 300 000 ms (five minutes) ago is
                    // refused by throwing IllegalStateException before any network call. Example:
                    // failure stored at 1 000 000, call at 1 200 000 gives 200 000 < 300 000 and
                    // throws; a call at 1 400 000 proceeds.
                    if (failedTime != null && SystemClock.elapsedRealtime() - failedTime < 300_000) {
                        error("not illegal album $albumIdFromCache to fetch text")
                    }
                }
                val syncKeyId = TrackSTTNet.getSyncKeyId(trackId)
                // The stored sync key for this track is sent with the request, or 0 when none has
                // been saved yet.
                val syncKey = syncKeyDao.findSyncKeyById(syncKeyId)?.syncKey ?: 0L
                val textNet = try {
                    albumApi.getTrackText(syncKey, trackId)
                } catch (e: Throwable) {
                    // Only an error whose message contains "-2822" records a failure time, and
                    // only when the album id is known; the exception is rethrown in every case.
                    if (e.message?.contains("-2822") == true && albumIdFromCache != null) {
                        failedAlbumTimes[albumIdFromCache] = SystemClock.elapsedRealtime()
                    }
                    throw e
                }
                // A successful request clears the album's failure entry, lifting the throttle at
                // once.
                albumIdFromCache?.let { failedAlbumTimes.remove(it) }
                saveTrackSTT(trackId, textNet)
            }
        }
    }

    /**
     * Rewrites the transcript file only when the sync key changed; position info is saved whenever
     * it is non-empty, even when the text is unchanged.
     */
    fun saveTrackSTT(trackId: String, tractTextNet: TrackSTTNet) {
        val albumPlayRecordId = idFromTrackId(trackId)
        val syncKeyId = TrackSTTNet.getSyncKeyId(trackId)
        val preSyncKey = syncKeyDao.findSyncKeyById(syncKeyId)?.syncKey ?: 0L
        if (preSyncKey != tractTextNet.synckey) {
            // 新的 stt text
            syncKeyDao.insertSyncKey(SyncKey(syncKeyId, tractTextNet.synckey))
            sttDir.apply { EmojiPopulator.instance.ensureDirectory(this) }
            // The timestamp suffix gives each new version its own path; the lookup below still
            // returns the previous record because the new one is saved only afterwards.
            val file = File(sttDir, "${trackId}-${System.currentTimeMillis()}.txt")
            file.writeText(tractTextNet.text)
            // The old file is deleted after the new one is written, and a failure to delete is
            // swallowed by runCatching so the new record is still saved.
            trackTextDao.findTrackSTTById(albumPlayRecordId)?.filePath?.let {
                // delete pre file
                runCatching {
                    File(it).delete()
                }
            }
            // Keyed by idFromTrackId rather than by the raw track id, the same key
            // getTrackSTTModel reads with.
            val textRecord = TrackSTT(albumPlayRecordId, file.absolutePath)
            trackTextDao.saveTrackSTT(textRecord)
        }
        val posInfo = tractTextNet.posInfo
        if (!posInfo.isNullOrEmpty()) {
            // Room runs the task inside one transaction, so its writes commit together or not at
            // all.
            room.runInTransaction(SttTrackSaveTask(this, albumPlayRecordId, tractTextNet))
        }
    }

    /**
     * Splits ids into chunks of 500 so no single query receives more; results are concatenated in
     * chunk order. Example: 1 203 ids give calls of 500, 500 and 203. Exactly 500 ids take the
     * loop and produce one call, with no call for the empty remainder. Fewer than 500, including
     * an empty list, give one direct call.
     */
    fun <T> batchQuery(ids: List<String>, queryFunc: (List<String>) -> List<T>): List<T> {
        if (ids.size < 500) {
            return queryFunc(ids)
        }
        val result = mutableListOf<T>()
        var subList = mutableListOf<String>()
        for (i in ids.indices) {
            val item = ids[i]
            subList.add(item)
            if (subList.size == 500) {
                result.addAll(queryFunc(subList))
                subList = mutableListOf()
            }
        }
        if (subList.isNotEmpty()) {
            result.addAll(queryFunc(subList))
        }
        return result
    }

    /**
     * Returns whichever of the key-value copy and the database copy has the newer
     * playListRecord.updateTime, then drops it if the album's progress-retention time has passed.
     */
    suspend fun queryLatestPlayRecord(
        albumId: String,
    ): PlayListPlayRecordPOJO? = withContext(Dispatchers.IO) {

        val playRecordFromKv = withContext(Dispatchers.IO) {
            runCatching {
                val auth = getAppScope().get<Account>()
                val kv =
                    getAppScope().get<PrefsProvider>().getUserPrefs(auth.vid)
                val recordFromKv = kv.getString("play_record_$albumId", "")
                // A missing or blank entry yields null, and a JSON parse failure is logged and
                // turned into null by runCatching, so the database copy is still used.
                if (null == recordFromKv || recordFromKv.isBlank()) return@runCatching null
                AppLoggers.get().i(TAG, "read play record from mmkv, str: $recordFromKv")
                com.google.gson.Gson().fromJson(recordFromKv, PlayListPlayRecordPOJO::class.java)
            }.onFailure {
                AppLoggers.get().e(TAG, "read play record from mmkv error: ", it)
            }.getOrNull()
        }
        val playRecordFromDb = albumPlayRecordDao.findPlayListRecordByPlayListId(albumId)

        // Missing sides count as -1, and ties go to the database. Example: database 1 000 and
        // key-value 1 000 selects the database; key-value 1 001 selects the key-value copy.
        val lastRecord = if ((playRecordFromDb?.playListRecord?.updateTime ?: -1L) < (playRecordFromKv?.playListRecord?.updateTime ?: -1L)) {
            AppLoggers.get().i(TAG, "queryLatestPlayRecord select playRecordFromKv")
            playRecordFromKv
        } else {
            AppLoggers.get().i(TAG, "queryLatestPlayRecord select playRecordFromDb")
            playRecordFromDb
        }

        val playRecord = lastRecord?.albumPlayRecord
        if (lastRecord == null || playRecord == null) {
            return@withContext null
        }
        /**
         * 兼容老播放记录，超过专辑设定的进度保留时长则放弃保存状态
         */
        val albumVO = cacheService.getAlbumVO(playRecord.albumId)
        // progressRemainTime is multiplied by 1000 to get milliseconds; a missing album or a value
        // of 0 gives 0, which disables expiry. Example: 3600 gives 3 600 000 ms.
        val expire = (albumVO?.infoExtra?.progressRemainTime ?: 0) * 1000

        // Expiry is measured from the album play record's updateTime, not from the play-list
        // record used for the selection above. A record updated at T is dropped once the current
        // time reaches T + expire.
        if (expire != 0L && playRecord.updateTime + expire <= System.currentTimeMillis()) {
            return@withContext null
        }

        return@withContext lastRecord
    }

    /**
     * Returns true only when this call performed the sync and stored the flag. It returns false
     * when the album is already marked synced, when playListId does not parse, or when the sync
     * does not succeed. The flag is written only on success, so failed attempts are retried on
     * later calls.
     */
    suspend fun syncTracksProgressIfNeeded(albumId: String, playListId: String): Boolean {
        return requestGate.joinPreviousOrRun("syncTracksProgress-$albumId") {
            withContext(appScope().coroutineContext) {
                val syncedInfo = KVTrackListProgressInfo(albumId)
                readKV(syncedInfo, true)

                if (syncedInfo.isSynced()) {
                    return@withContext false
                }

                val result = parsePlayListId(playListId)?.let {
                    TrackProgressService.syncPlayListLastProgress(it, albumId)
                }
                if (result?.succeeded == true) {
                    syncedInfo.setSynced(true)
                    writeKV(syncedInfo, true)
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * This method and the two below pass their ids through batchQuery, so each DAO call receives
     * at most 500 ids.
     */
    fun queryTrackOfflineInfos(trackIds: List<String>): List<TrackOfflineInfo> {
        return batchQuery(trackIds) {
            offlineDao.findTrackOfflineInfosByIds(it)
        }
    }

    fun queryPlayRecordSimples(trackIds: List<String>): List<AlbumPlayRecordSimplePOJO> {
        return batchQuery(trackIds) {
            albumPlayRecordDao.findSimplePlayRecordsByIds(it)
        }
    }

    fun queryOfflineStatusCounts(trackIds: List<String>): List<AlbumOfflineStatusCount> {
        return batchQuery(trackIds) {
            offlineDao.findAlbumOfflineStatusCountsByIds(it)
        }
    }

    /**
     * Returns null when there is no transcript record, the path is null or blank, or the file is
     * gone. Otherwise it links the position spans into a doubly linked list ordered by posStart.
     * Every span must lie within the text, or substring throws.
     */
    suspend fun getTrackSTTModel(trackId: String): TrackSTTModel? = withContext(Dispatchers.IO) {
        val albumPlayRecordId = idFromTrackId(trackId)
        val sttId = trackDao.findTrackSTTById(albumPlayRecordId) ?: return@withContext null
        val filePath = sttId.filePath ?: return@withContext null
        if (filePath.isBlank()) {
            return@withContext null
        }
        val file = File(filePath)
        if (!file.exists()) {
            return@withContext null
        }
        val sttKey = syncKeyDao.findSyncKeyById(TrackSTTNet.getSyncKeyId(trackId))?.syncKey ?: 0L
        val text = file.readText()
        val infos: List<TrackSTTPosInfo> = run {
            // Rows stored with an empty model name are preferred; only when none exist are rows
            // for the model currently saved in KVTTSModel read.
            val empty = trackDao.findTrackSTTPosInfos(albumPlayRecordId, "")
            if (empty.isEmpty()) {
                // fall back to the current tts model
                val model = KVTTSModel().apply { readKV(this, true) }
                trackDao.findTrackSTTPosInfos(albumPlayRecordId, model.model)
            } else {
                empty
            }
        }
        var head: TrackSTTPosInfoNode? = null
        var tail: TrackSTTPosInfoNode? = null
        infos.onEach {
            // Zero-length spans carry no text and are left out of the list.
            if (it.posStart == it.posEnd) {
                return@onEach
            }
            if (head == null) {
                val node: TrackSTTPosInfoNode
                node = TrackSTTPosInfoNode(
                    it,
                    text.substring(it.posStart.toInt(), it.posEnd.toInt())
                ).apply {
                    tail = this
                }
                head = node
                return@onEach
            }
            val node = TrackSTTPosInfoNode(
                it,
                text.substring(it.posStart.toInt(), it.posEnd.toInt())
            )
            // Spans that arrive in ascending order take this constant-time append. An equal
            // posStart also appends, so spans with equal starts keep their arrival order.
            if (it.posStart >= tail!!.posInfo.posStart) {
                // add tail
                tail!!.next = node
                node.prev = tail
                tail = node
                return@onEach
            }
            // add other
            var cursor = tail!!.prev
            while (cursor != null && cursor.posInfo.posStart > it.posStart) {
                cursor = cursor.prev
            }

            // No node starts at or before the new span, so it becomes the new head; the tail is
            // unchanged.
            if (cursor == null) {
                // add at head
                head!!.prev = node
                node.next = head
                head = node
                return@onEach
            }

            // insert after cursor
            node.prev = cursor
            node.next = cursor.next
            cursor.next?.prev = node
            cursor.next = node
        }
        return@withContext TrackSTTModel(
            trackId,
            text,
            sttKey,
            head,
            tail
        )
    }

    /**
     * progress is a percentage. Returns true only when checkPlayRecords reports a positive count.
     * The gate key is per track, and the operation is cancelPreviousThenRun.
     */
    suspend fun updateTrackListenElapseTime(
        trackId: String,
        progress: Int,
        keepExisting: Boolean,
        trackExtra: String,
        updateTime: Long,
        playListId: String,
        playListSource: String
    ): Boolean =
        requestGate.cancelPreviousThenRun("updateTrackListenElapseTime-$trackId") {
            withContext(Dispatchers.IO) {
                val id = idFromTrackId(trackId)
                val playListVO =
                    if (isDefaultKey(playListSource)) cacheService.getTrackListVO(playListId) else null
                val record = albumPlayRecordDao.findAlbumPlayRecordById(id)
                // An existing record with a positive duration keeps its duration and range. Only
                // the elapsed time, end flag, extra data and update time change, and only when
                // keepExisting is false and updateTime is not older than the stored one. Example:
                // duration 200 000 and progress 45 give 90 000. playEnd stays true once set, or
                // becomes true above 80.
                if (record != null && record.duration > 0) {
                    // 已有播放记录时只更新进度
                    if (!keepExisting && updateTime >= record.updateTime) {
                        return@withContext albumPlayRecordDao.checkPlayRecords(
                            AlbumPlayRecord(
                                record.albumId,
                                record.trackId,
                                record.duration,
                                record.duration * progress / 100,
                                max(record.updateTime, updateTime),
                                record.rangStart,
                                record.rangeEnd,
                                record.type,
                                record.playEnd || progress > 80,
                                trackExtra
                            ),
                            PlayListRecord(
                                playListId,
                                record.trackId,
                                updateTime,
                                playListSource,
                                playListVO?.info?.version ?: 0L
                            )
                        ) > 0
                    }
                    // A stale update, or keepExisting set, leaves the existing record untouched
                    // and reports false.
                    return@withContext false
                }
                // Reached when there is no record or its duration is not positive. A new record is
                // built from the cached track with range -1 to -1, and nothing is saved when the
                // track is not cached.
                var hasNewRecord = false
                val track = cacheService.getTrackVO(trackId)?.info
                if (track != null) {
                    if (track.type == 1) {
                        // tts track: estimate duration from word count
                        val model = KVEstimateInfo()
                        readKV(model, false)
                        val msPerWord = model.msPerWord
                        // For type 1 tracks the duration is estimated from the word count.
                        // Example: 3 000 words at 200 ms per word give 600 000, and progress 50
                        // gives 300 000. Multiplying before dividing by 100 keeps integer
                        // precision.
                        val estimate = track.wordCount * msPerWord
                        val duration = progress * msPerWord * track.wordCount / 100
                        hasNewRecord = albumPlayRecordDao.checkPlayRecords(
                            AlbumPlayRecord(
                                track.albumId,
                                trackId,
                                estimate,
                                duration,
                                updateTime,
                                -1,
                                -1,
                                track.type.toLong(),
                                record?.playEnd == true || progress > 80,
                                trackExtra
                            ),
                            PlayListRecord(
                                playListId,
                                trackId,
                                updateTime,
                                playListSource,
                                playListVO?.info?.version ?: 0L
                            )
                        ) > 0
                    } else if (track.duration > 0) {
                        // only save record for audio track
                        hasNewRecord = albumPlayRecordDao.checkPlayRecords(
                            AlbumPlayRecord(
                                track.albumId,
                                trackId,
                                track.duration,
                                progress * track.duration / 100,
                                updateTime,
                                -1,
                                -1,
                                track.type.toLong(),
                                record?.playEnd == true || progress > 80,
                                trackExtra
                            ),
                            PlayListRecord(
                                playListId,
                                trackId,
                                updateTime,
                                playListSource,
                                playListVO?.info?.version ?: 0L
                            )
                        ) > 0
                    }
                }
                // False whenever nothing was written, including when checkPlayRecords returns 0.
                return@withContext hasNewRecord
            }
        }

    companion object {
        /**
         * Held in the companion, so failure times are shared by every instance in the process.
         * Values are SystemClock.elapsedRealtime readings in milliseconds, keyed by album id.
         */
        @JvmField
        val failedAlbumTimes = ConcurrentHashMap<String, Long>()
    }
}
