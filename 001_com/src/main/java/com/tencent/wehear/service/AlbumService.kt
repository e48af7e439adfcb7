/*
 * Moves album and track data between the network API, the Room database and local files. Fetch
 * methods call the API and write the results into DAO tables and extras storage, mostly inside a
 * room transaction. The observe methods return DAO LiveData, so screens update when those writes
 * land. Most fetches run through keyedTaskRunner under a key built from the operation and the id,
 * while loadMoreTrackList and setTrackLike go through keyedTaskCache. Browse records wait in a
 * KV-backed list guarded by browseMutex, the token is cached under tokenLock, and sync keys in
 * syncKeyDao decide whether a response appends to local data or replaces it.
 */
package com.tencent.wehear.service

import com.tencent.wehear.api.proto.TrackListNet
import com.tencent.wehear.api.proto.TrackLikeRet
import com.tencent.wehear.api.proto.TrackSTTNet
import com.tencent.wehear.core.helper.KeyedTaskCache
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.wehear.core.storage.entity.AlbumTrackInfo
import com.tencent.wehear.core.storage.entity.TrackExtra
import com.tencent.wehear.core.storage.entity.TrackSTT
import com.tencent.wehear.core.storage.entity.SyncKey
import app.io.FileUtils
import com.tencent.weread.ds.hear.user.HearUserRepository
import java.io.File
import java.io.FilenameFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import android.app.Application
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.room.RoomDatabase
import androidx.work.WorkManager
import com.tencent.wehear.api.TrackApiService
import com.tencent.wehear.api.proto.AlbumAppealBody
import com.tencent.wehear.api.proto.AlbumAppealContent
import com.tencent.wehear.api.proto.AlbumNet
import com.tencent.wehear.api.proto.AlbumRelatedNet
import com.tencent.wehear.api.proto.BrowseBody
import com.tencent.wehear.api.proto.TrackBrowseItem
import com.tencent.wehear.api.proto.TrackLikeBody
import com.tencent.wehear.api.proto.TrackNet
import app.activity.LogTagOwner
import app.network.connectivity.NetworkConnectivity
import app.central.AccountManager
import com.tencent.wehear.core.central.KvService
import app.central.AppLoggers
import com.tencent.wehear.core.helper.ExtraStorage
import com.tencent.wehear.core.helper.KeyedTaskRunner
import com.tencent.wehear.core.helper.TimeCostHelper
import com.tencent.wehear.core.helper.WeHearHttpException
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.AlbumContent
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.ModelEntry
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.SttResult
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.core.storage.entity.TrackListenInfo
import com.tencent.wehear.core.storage.entity.TrackTextIndex
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.model.resource.DataResourceStatus
import app.storage.dao.AlbumDao
import app.storage.dao.AlbumPlayRecordDao
import app.storage.dao.TrackDao
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackSTTUpsertDao
import com.tencent.wehear.reactnative.event.RNJSEvent
import com.tencent.wehear.reactnative.ext.getStringSafe
import of.AppScope
import kit.app.report.speed.SpeedAction
import kit.app.report.speed.SpeedCategory
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AlbumService(
    private val application: Application,
    val authService: AccountManager,
    val kvService: KvService,
    val albumApi: TrackApiService,
    val room: RoomDatabase,
    val albumPlayRecordDao: AlbumPlayRecordDao,
    val albumDao: AlbumDao,
    val syncKeyDao: SyncKeyDao,
    val trackDao: TrackDao,
    val trackTextDao: TrackSTTUpsertDao,
    workManager: WorkManager
) : LogTagOwner {

    /**
     * Resolved once, when the service is constructed, from the vid current at that moment.
     * FetchTrackSttCoroutine writes STT text files into this folder and listTrackSttFiles lists
     * them.
     */
    val sttDir = File(application.filesDir, "${authService.currentVid()}/track_stt/")

    private val keyedTaskRunner = KeyedTaskRunner()
    /**
     * The cached result of albumApi.ttsToken. It is null until the first successful fetch and is
     * written only while tokenLock is held.
     */
    private var token: String? = null

    /**
     * The elapsedRealtime value of the last successful fetch. The code reads it only while token
     * is non-null, so the starting -1 is never compared.
     */
    private var tokenFetchedAt: Long = -1

    /**
     * 120 * 60 * 1000 = 7,200,000 ms, which is two hours. It is compared with elapsedRealtime
     * differences, so changes to the wall clock do not affect it.
     */
    private val tokenTtlMillis = 120 * 60 * 1000

    /**
     * The monitor that lets only one thread at a time recheck the token and call ttsToken.
     */
    private val tokenLock = Object()

    /**
     * Set to true before the KV load, inside a double-checked browseMutex block, so the stored
     * browse list is loaded at most once per service instance.
     */
    private var browseLoaded = false
    /**
     * The KV-backed holder whose list keeps browse items that have not been reported yet. It is
     * read and written only under browseMutex.
     */
    private val browse = KVBrowse()

    private val browseMutex = Mutex()

    /**
     * Only TrackListDidChangeNotify does any work. It reads params.data.albumId and launches
     * syncTrackList with limit 0 in AppScope, logging any failure. An event without a data map or
     * an albumId is ignored, and AlbumInfoDidChangeNotify is accepted but does nothing.
     */
    fun handleRNEvent(rnJsEvent: RNJSEvent) {
        when (rnJsEvent.eventName) {
            "TrackListDidChangeNotify" -> {
                val map = rnJsEvent.params.getMap("data") ?: return
                val albumId = map.getStringSafe("albumId")
                if (albumId != null) {
                    AppScope.get().launch {
                        try {
                            syncTrackList(albumId, 0)
                        } catch (e: Throwable) {
                            AppLoggers.get().e(TAG, "TrackListDidChangeNotify fetch album failed.", e)
                        }
                    }
                }
            }
            "AlbumInfoDidChangeNotify" -> {
            }
        }
    }

    /**
     * Records a play of the album and track pair, then reports pending items when the device is
     * online. Items are matched on both albumId and trackId, so a pair is queued once. Online, the
     * pending items plus this pair are removed from storage and sent as one batch. Offline, the
     * pair is added to the stored list and saved.
     */
    suspend fun browse(context: Context, albumId: String, trackId: String) {
        var list: MutableList<TrackBrowseItem>? = null
        withContext(Dispatchers.IO) {
            // The outer check skips the mutex after the first load. The inner check makes sure
            // that two callers racing past the outer check load the stored list only once.
            if (!browseLoaded) {
                browseMutex.withLock {
                    if (!browseLoaded) {
                        browseLoaded = true
                        list = kvService.load(browse, true).list
                    }
                }
            }
            // Online path: the batch is taken out of storage, and only a failed upload can put it
            // back.
            if (NetworkConnectivity.getInstance(context).currentState().connected) {
                browseMutex.withLock {
                    if (list == null) {
                        // After the first call `list` is still null, so the pending items come
                        // from the in-memory browse.list, or an empty list.
                        list = browse.list ?: ArrayList()
                    }
                    // 一首歌曲只有第一次播放的时候录入
                    if (list!!.indexOfFirst {
                            it.albumId == albumId && it.trackId == trackId
                        } < 0) {
                        list!!.add(TrackBrowseItem(albumId, trackId))
                    }
                    // The stored list is cleared before the request while the mutex is still held.
                    // A concurrent call then starts a new stored list instead of sending these
                    // items again.
                    browse.list = null
                    kvService.delete(browse, true)
                }
                try {
                    albumApi.reportBrowse(BrowseBody(list!!))
                } catch (e: Throwable) {
                    // Only failures that are not WeHearHttpException put the batch back. With a
                    // WeHearHttpException the items are dropped.
                    if (e !is WeHearHttpException) {
                        // upload failed: put the items back into local storage
                        browseMutex.withLock {
                            // Items saved by other calls while the upload was running stay in
                            // place, and the failed batch is appended after them.
                            val saved = browse.list ?: ArrayList()
                            saved.addAll(list!!)
                            browse.list = saved
                            kvService.save(browse, true)
                        }
                    }
                }
            } else {
                // Offline path: nothing is sent. The pair is added to whichever list this call
                // holds and the browse holder is saved.
                browseMutex.withLock {
                    if (list != null) {
                        if (list!!.indexOfFirst {
                                it.albumId == albumId && it.trackId == trackId
                            } < 0) {
                            list!!.add(TrackBrowseItem(albumId, trackId))
                            kvService.save(browse, true)
                        }
                    } else {
                        // On later offline calls `list` is null, so the pair goes into
                        // browse.list, which is created empty when absent, and then saved.
                        val saved = browse.list ?: ArrayList()
                        if (saved.indexOfFirst {
                                it.albumId == albumId && it.trackId == trackId
                            } < 0) {
                            saved.add(TrackBrowseItem(albumId, trackId))
                        }
                        browse.list = saved
                        kvService.save(browse, true)
                    }
                }
            }
        }
    }

    /**
     * Writes one TrackListNet page: the album, its extra, any sub-albums, each track with its
     * extra and an album-track link, and the paid track ids. Track items without trackInfo are
     * skipped. It opens no transaction itself, and both calls in LoadMoreTrackListTask wrap it in
     * room.runInTransaction. The elapsed milliseconds are reported as a speed metric, for example
     * trackCount=0 when trackList is null.
     */
    internal fun saveTrackListOf(trackListId: Long, net: TrackListNet) {
        val startTime = System.currentTimeMillis()
        //保存专辑信息
        val albumInfo = net.albumInfo
        if (albumInfo != null) {
            albumDao.upsert(albumInfo.toAlbum())
        }

        val albumInfoExtra = net.albumInfoExtra
        if (albumInfoExtra != null) {
            // The album extra is stored under the list id passed in, replacing whatever id the
            // payload carried.
            albumInfoExtra.id = trackListId
            ExtraStorage.save(room, albumInfoExtra)
        }

        //保存子列表
        val subAlbums = net.subAlbums
        if (subAlbums != null) {
            for (childNet in subAlbums) {
                albumDao.upsert(childNet.toAlbum())
            }
        }

        //保存单曲列表
        val tracks = net.trackList
        if (tracks != null) {
            for (trackItem in tracks) {
                val trackInfo = trackItem.trackInfo ?: continue
                val track = trackInfo.toTrack()
                trackDao.upsert(track)
                val trackExtra = trackItem.trackInfoExtra
                if (trackExtra != null) {
                    ExtraStorage.save(room, trackExtra)
                }
                // Links each saved track to trackListId, so the album's track queries can find it.
                trackDao.insertAlbumTrack(
                    AlbumTrackInfo(
                        trackListId,
                        track.id
                    )
                )
            }
        }

        // 付费 track
        val paidTracks = net.paidTracks
        if (paidTracks != null) {
            for (paidTrack in paidTracks) {
                // Paid tracks arrive as raw ids and are stored only as converted ids inside
                // AlbumContent rows.
                val content = AlbumContent(TrackEntity.toId(paidTrack))
                trackDao.insertPaidTrack(content)
            }
        }
        LogCollect.logSpeedReport(
            SpeedCategory.player,
            "albumId=${net.albumInfo?.albumId}&trackCount=${net.trackList?.size ?: 0}",
            SpeedAction.speed_action_save_track_list,
            System.currentTimeMillis() - startTime
        )
    }

    /**
     * The fast path reads token without locking and returns it if it is under two hours old and no
     * refresh is forced. Under the lock the age is checked again. A forced refresh within 10 s of
     * the last fetch still returns the old token. For a fetch at t=0: forced at 5 s gives the old
     * token, forced at 30 s fetches, and unforced at 2 h + 1 ms fetches.
     */
    fun getToken(forceRefresh: Boolean): String {
        token.let {
            if (it != null
                && (SystemClock.elapsedRealtime() - tokenFetchedAt) <= tokenTtlMillis
                && !forceRefresh
            ) {
                return it
            }
        }
        synchronized(tokenLock) {
            val time = SystemClock.elapsedRealtime()
            if (token != null) {
                if (!forceRefresh && (time - tokenFetchedAt) <= tokenTtlMillis) {
                    return token!!
                }
                //如果10秒内重复调用，直接给个旧的
                if (forceRefresh && (time - tokenFetchedAt) <= 10 * 1000) {
                    return token!!
                }
            }
            // Up to three attempts. A null body, a null token or any exception moves on to the
            // next attempt. If all three fail, the RuntimeException after the lock is thrown.
            for (i in 0 until 3) {
                val t = try {
                    albumApi.ttsToken().execute().body()?.token ?: continue
                } catch (e: Throwable) {
                    continue
                }
                token = t
                // The time is taken after the request returns, so the TTL counts from when the
                // token was received.
                tokenFetchedAt = SystemClock.elapsedRealtime()
                return t
            }
        }
        throw RuntimeException("failed to get token.")
    }

    /**
     * Delegates to SyncTrackListJob under a task key per album, passing limit through unchanged.
     */
    suspend fun syncTrackList(albumId: String, limit: Int): Boolean =
        keyedTaskRunner.run("syncTrackList-$albumId") {
            SyncTrackListJob(this, albumId, limit).run()
        }

    suspend fun fetchTrackListenInfo(albumId: String): TrackListenInfo {
        return albumApi.trackListenInfo(albumId)
    }

    fun observeAlbumTracks(albumId: String): LiveData<List<TrackEntity>> {
        return trackDao.observeAlbumTrackList(AlbumEntity.toId(albumId))
    }

    fun observeAlbumPlayRecords(albumId: String): LiveData<List<AlbumPlayRecord>> {
        return trackDao.observeAlbumTrackPlayRecords(AlbumEntity.toId(albumId))
    }

    /**
     * Emits Loading, then Synced with null data whether or not the fetch succeeded, and on failure
     * the Synced value carries the error. The album itself reaches the UI through observeAlbum
     * once fetchAlbum has written it.
     */
    fun observeAlbumDetail(albumId: String): LiveData<DataResource<AlbumEntity>> = liveData {
        emit(DataResource(DataResourceStatus.Loading, null))
        try {
            fetchAlbum(albumId)
            emit(DataResource(DataResourceStatus.Synced, null))
        } catch (e: Throwable) {
            emit(DataResource(DataResourceStatus.Synced, null, e))
        }
    }

    /**
     * Does nothing more when the response has no albumInfo. Users are saved by a separate AppScope
     * job while the album transaction runs, and the join makes the call finish only after both are
     * done.
     */
    suspend fun fetchAlbum(albumId: String) {
        return keyedTaskRunner.run("fetchAlbum-$albumId") {
            withContext(Dispatchers.IO) {
                val albumNet = albumApi.albumInfo(albumId)
                val album = albumNet.albumInfo?.toAlbum() ?: return@withContext
                val userJob = AppScope.get().launch {
                    for (userInfo in albumNet.users.orEmpty()) {
                        HearUserRepository.saveUser(userInfo)
                    }
                }
                room.runInTransaction(Runnable {
                    albumDao.upsert(album)
                    albumNet.albumInfoExtra?.let {
                        // The extra is stored under the converted album id, overriding any id it
                        // came with.
                        it.id = album.id
                        ExtraStorage.save(room, it)
                    }
                })
                userJob.join()
            }
        }
    }

    suspend fun saveAlbumNet(albumInfoNet: AlbumNet) {
        withContext(Dispatchers.IO) {
            albumDao.upsert(albumInfoNet.toAlbum())
        }
    }

    /**
     * The task key includes both the track id and the model name, so different models of one track
     * run under separate keys.
     */
    suspend fun fetchTrackSTT(trackId: String, modelName: String) {
        keyedTaskRunner.run("fetchTrackSTT-$trackId-$modelName") {
            withContext(Dispatchers.IO) {
                FetchTrackSttCoroutine(trackId, modelName).invoke()
            }
        }
    }

    suspend fun fetchAlbumRelated(albumId: String): AlbumRelatedNet {
        return albumApi.albumRelated(albumId)
    }

    /**
     * Runs in AppScope's coroutine context rather than the caller's. The request time is reported
     * as a speed metric, and nothing is written when the response has no trackInfo.
     */
    suspend fun fetchTrackInfo(trackId: String) {
        return keyedTaskRunner.run("fetchTrackInfo-$trackId") {
            withContext(AppScope.get().coroutineContext) {
                val trackInfoNet = TimeCostHelper.measure({
                    albumApi.trackInfo(trackId)
                }) { cost: Long ->
                    LogCollect.logSpeedReport(
                        SpeedCategory.player,
                        "trackId=$trackId",
                        SpeedAction.speed_action_track_info,
                        cost
                    )
                }
                val trackInfo = trackInfoNet.trackInfo?.toTrack() ?: return@withContext
                room.runInTransaction(Runnable {
                    trackDao.upsert(trackInfo)
                    trackInfoNet.trackInfoExtra?.let {
                        it.id = trackInfo.id
                        ExtraStorage.save(room, it)
                        // Cos models are replaced wholesale: existing rows for the track are
                        // deleted, then only entries with a non-blank name and a version above 0
                        // are inserted. This happens only when trackInfoExtra is present.
                        trackDao.deleteCosModels(trackInfo.id)
                        it.cosModels?.forEach { cosModel ->
                            if (!cosModel.modelName.isBlank() && cosModel.version > 0L) {
                                val model = ModelEntry(
                                    trackInfo.id,
                                    cosModel.modelName,
                                    cosModel.version
                                )
                                trackDao.insertCosModel(model)
                            }
                        }
                    }
                })
                // Users are saved outside the transaction, after the track rows are committed.
                for (userInfo in trackInfoNet.users) {
                    HearUserRepository.saveUser(userInfo)
                }
            }
        }
    }

    /**
     * Both play-record queries run on IO under a task key per album.
     */
    suspend fun loadFinishTrackIds(
        albumId: String
    ): List<String> = keyedTaskRunner.run("loadFinishTrackIds-$albumId") {
        withContext(Dispatchers.IO) {
            albumPlayRecordDao.finishTrackIds(albumId)
        }
    }

    suspend fun loadPlayEndTrackIds(
        albumId: String
    ): List<String> = keyedTaskRunner.run("loadPlayEndTrackIds-$albumId") {
        withContext(Dispatchers.IO) {
            albumPlayRecordDao.playEndTrackIds(albumId)
        }
    }


    suspend fun queryTrackPlayRecord(track: String): AlbumPlayRecord? {
        return withContext(Dispatchers.IO) {
            albumPlayRecordDao.queryByTrack(TrackEntity.toId(track))
        }
    }

    fun observeTrackPlayRecord(
        trackId: String
    ): LiveData<TrackEntity?> {
        return trackDao.observeTrack(TrackEntity.toId(trackId))
    }

    suspend fun queryLatestPlayRecord(albumId: String): AlbumPlayRecord? {
        return withContext(Dispatchers.IO) {
            albumPlayRecordDao.queryLatest(albumId)
        }
    }

    fun observeLatestPlayRecord(): LiveData<AlbumPlayRecord?> {
        return albumPlayRecordDao.observeLatest()
    }

    fun observePlayRecords(albumId: String): LiveData<List<AlbumPlayRecord>> {
        return albumPlayRecordDao.observeAlbumRecords(albumId)
    }

    fun observeAlbum(albumId: String): LiveData<AlbumEntity?> {
        return albumDao.observeAlbum(AlbumEntity.toId(albumId))
    }

    fun observeAlbumTrackItems(albumId: String): LiveData<List<TrackEntity>> {
        return trackDao.observeAlbumTracks(AlbumEntity.toId(albumId))
    }

    /** The name the album screens call for [observeTrackPlayRecord]. */
    fun trackLiveData(trackId: String): LiveData<TrackEntity?> = observeTrackPlayRecord(trackId)

    /**
     * The copyright feedback of the intro page: name, phone and description go out as an appeal
     * of the album and the current track.
     */
    suspend fun submitFeedback(albumId: String, trackId: String, name: String, tel: String, msg: String): Boolean =
        appealAlbum(albumId, trackId, name, tel, msg)

    /** The logged-in account; without one, an account with vid -1. */
    fun currentAccount(): Account = authService.getCurrentAccount()?.get<Account>() ?: Account(-1L)

    // 获取转写结果
    fun observeTrackSttModel(track: TrackEntity, modelName: String): LiveData<DataResource<SttResult>> = liveData {
        // Emits three values: Loading, then Local from the stored file, then Synced after fetching
        // from the network. If the fetch or the reread fails, Synced carries the local model,
        // which may be null, together with the error.
        emit(DataResource(DataResourceStatus.Loading, null))
        withContext(Dispatchers.IO) {
            var model: SttResult? = null
            try {
                model = getTrackSttModel(track, modelName)
                emit(DataResource(DataResourceStatus.Local, model))
            } catch (ex: Throwable) {
                AppLoggers.get().e(TAG, "[local] get track stt failed.", ex)
                emit(DataResource(DataResourceStatus.Local, model, ex))
            }

            try {
                fetchTrackSTT(track.trackId, modelName)
                model = getTrackSttModel(track, modelName)
                emit(DataResource(DataResourceStatus.Synced, model))
            } catch (ex: Throwable) {
                AppLoggers.get().e(TAG, "[synced] get track stt failed.", ex)
                emit(DataResource(DataResourceStatus.Synced, model, ex))
            }
        }
    }

    /**
     * Returns null when there is no STT file row for the track, when its path is blank, or when
     * the file is missing. keyVersion falls back to 0 when no sync key is stored. modelVersion is
     * "" and head and tail stay null when there is no text index for this model. The index is read
     * in a transaction and parsed on Default, because parseHead and parseTail go through the whole
     * text.
     */
    suspend fun getTrackSttModel(track: TrackEntity, modelName: String): SttResult? {
        val sttFileInfo = trackDao.querySttFile(track.id) ?: return null
        val textJsonPath = sttFileInfo.filePath
        if (textJsonPath.isNullOrBlank()) {
            //没有json文件
            return null
        }
        val file = File(textJsonPath)
        if (!file.exists()) {
            return null
        }
        val syncKey = syncKeyDao.find(TrackSTTNet.getSyncKeyId(track.trackId))
        val keyVersion = syncKey?.syncKey ?: 0L
        val text = withContext(Dispatchers.IO) {
            file.readText()
        }
        var textIndex: TrackTextIndex? = null
        var modelVersion = ""
        room.runInTransaction(Runnable {
            textIndex = trackTextDao.queryIndex(track.id, modelName)
            modelVersion = textIndex?.version ?: ""
        })
        var head: TrackSTTPosInfoNode? = null
        var tail: TrackSTTPosInfoNode? = null
        withContext(Dispatchers.Default) {
            textIndex?.let {
                head = TrackSTTPosInfoNode.parseHead(text, it)
                tail = TrackSTTPosInfoNode.parseTail(text, it)
            }
        }
        return SttResult(track.trackId, modelVersion, text, keyVersion, head, tail)
    }

    /**
     * Sends an appeal of type 3 with the current milliseconds as a string, and returns the API's
     * isSuccess. Any throwable is logged as a warning and turned into false, so callers never see
     * an exception from the request.
     */
    suspend fun appealAlbum(
        albumId: String,
        trackId: String,
        name: String,
        tel: String,
        msg: String
    ): Boolean {
        return keyedTaskRunner.run("appealAlbum-$albumId") {
            try {
                withContext(Dispatchers.IO) {
                    albumApi.appeal(
                        AlbumAppealBody(
                            3,
                            System.currentTimeMillis().toString(),
                            AlbumAppealContent().apply {
                                this.albumId = albumId
                                this.trackId = trackId
                                this.name = name
                                this.tel = tel
                                this.msg = msg
                            }
                        )
                    ).isSuccess
                }
            } catch (tr: Throwable) {
                AppLoggers.get().w(TAG, "appeal album failed:  $tr")
                false
            }
        }
    }

    fun queryTracksByStatus(albumId: String, status: OfflineStatus): List<TrackEntity> {
        return trackDao.queryByStatus(AlbumEntity.toId(albumId), status)
    }

    /**
     * A null albumId is ignored.
     */
    suspend fun saveAlbumLastListenTime(albumId: String?) {
        if (albumId == null) {
            return
        }
        withContext(Dispatchers.IO) {
            try {
                // The stored time is in seconds and forced above every other album's, which makes
                // this album strictly the latest. Example: now=1000 and max=1000 gives 1001, while
                // now=1005 and max=1000 gives 1005. Failures are logged and not rethrown.
                val nowTs = System.currentTimeMillis() / 1000L
                val listenTs = nowTs.coerceAtLeast(albumDao.maxLastListenTime() + 1L)
                albumDao.updateLastListenTime(AlbumEntity.toId(albumId), listenTs)
                AppLoggers.get().i(TAG, "[local] saveLastListenTime($albumId) $listenTs")
            } catch (e: Exception) {
                AppLoggers.get().e(TAG, "[local] saveLastListenTime($albumId) failed.", e)
                -1
            }
        }
    }

    suspend fun saveAlbumExtra(albumInfoExtra: AlbumExtra) {
        withContext(Dispatchers.IO) {
            ExtraStorage.save(room, albumInfoExtra)
        }
    }

    /**
     * The network call comes first. If it throws, no local state changes. Otherwise the server's
     * totals are applied in one transaction by TrackLikeUpdateTask.
     */
    suspend fun likeTrack(albumId: String, trackId: String, liked: Boolean, likeTime: Long) {
        val aId = AlbumEntity.toId(albumId)
        val tId = TrackEntity.toId(trackId)
        val ret = albumApi.likeTrack(
            TrackLikeBody(
                trackId,
                if (liked) {
                    1
                } else {
                    0
                },
                likeTime
            )
        )
        room.runInTransaction(TrackLikeUpdateTask(tId, liked, ret, aId))
    }

    /**
     * Two independent steps, each with its own catch, so the share report is sent even if the
     * local count update fails.
     */
    suspend fun onShareToMomentSuccess(trackId: String) {
        withContext(Dispatchers.IO) {
            try {
                val tId = TrackEntity.toId(trackId)
                room.runInTransaction(Runnable {
                    // A result of 0 means no existing row was updated, so an extra with shareCount
                    // 1 is created instead.
                    if (trackDao.incrementShareCount(tId) == 0) {
                        ExtraStorage.save(
                            room,
                            TrackExtra().apply {
                                id = tId
                                shareCount = 1L
                            }
                        )
                    }
                })
            } catch (tr: Throwable) {
                AppLoggers.get().e(TAG, "update shareCount: trackId($trackId) failed", tr)
            }
            try {
                // A type 4 appeal that carries only the track id.
                albumApi.appeal(
                    AlbumAppealBody(
                        4,
                        System.currentTimeMillis().toString(),
                        AlbumAppealContent().apply { this.trackId = trackId }
                    )
                )
            } catch (tr: Throwable) {
                AppLoggers.get().e(TAG, "reportMomentShare trackId($trackId) failed", tr)
            }
        }
    }

    suspend fun saveTrackExtra(trackExtra: TrackExtra) {
        withContext(Dispatchers.IO) {
            ExtraStorage.save(room, trackExtra)
        }
    }

    /**
     * Adds value to the stored review count, which counts as 0 when absent, and never lets it go
     * below 0. Example: count 0 with value -1 stores 0, and count 3 with value 1 stores 4. The
     * read and the write share one transaction.
     */
    suspend fun onAddOrDeleteReview(trackId: String, value: Int) {
        withContext(Dispatchers.IO) {
            val tId = TrackEntity.toId(trackId)
            room.runInTransaction(Runnable {
                val count = trackDao.reviewCount(tId) ?: 0
                ExtraStorage.save(
                    room,
                    TrackExtra().apply {
                        id = tId
                        reviewCount = (count + value).coerceAtLeast(0)
                    }
                )
            })
        }
    }

    suspend fun saveTrackNet(trackNet: TrackNet) {
        withContext(Dispatchers.IO) {
            trackNet.toTrack().let {
                trackDao.upsert(it)
            }
        }
    }

    /**
     * Returns files in sttDir whose names start with any of the given strings. STT files are named
     * "<trackId>-<millis>.txt". File.listFiles returns null when sttDir is not a readable
     * directory.
     */
    fun listTrackSttFiles(trackOffline: List<String>): Array<File>? {
        return sttDir.listFiles(PrefixFilenameFilter(trackOffline))
    }

    /**
     * Shared by LoadMoreTrackListTask (keys starting with trackListKeyPrefix) and setTrackLike
     * (keys starting with trackLikePrefix).
     */
    internal val keyedTaskCache: KeyedTaskCache<Boolean> by lazy { KeyedTaskCache("loading")}
    internal val trackListKeyPrefix = "track_list_"
    private val trackLikePrefix = "track_like_"
    suspend fun loadMoreTrackList(albumId: String, count: Int) {
        LoadMoreTrackListTask(albumId, count).invoke()
    }


    /**
     * The in-memory likeCount changes by +1 or -1 only when performTrackLike reports success. The
     * database is updated inside performTrackLike.
     */
    suspend fun setTrackLike(track: RealTrack, like: Boolean) {
        val uiKey = trackLikePrefix + track.track.id
        var result = keyedTaskCache.execute(uiKey) { performTrackLike(track, like) }

        if (result) {
            track.track.likeCount += if (like) 1 else -1
        }
    }

    /**
     * Marks the album's extra as loading TTS, then fetches STT text for the TTS key. When
     * csttTracks is empty it uses the first track, and it returns early when the album has no
     * track.
     */
    suspend fun albumTts(album: RealAlbum) {
        album.extra.isTtsLoading = true
        val trackId = if (album.extra.csttTracks.isEmpty()) {
            album.firstTrack()?.id ?: return
        } else {
            // todo 下一个未合成的track
            0L
        }
        FetchTrackSttCoroutine(trackId.toString(), HearApi.STT_KEY_TTS).invoke()
    }


    /**
     * On ApiSuccess the server's like totals are written through TrackLikeUpdateTask. On
     * TRACK_SDEL_ERROR the track is marked deleted locally. Every ApiError returns false.
     */
    private suspend fun performTrackLike(track: RealTrack, like: Boolean): Boolean
            = withContext(Dispatchers.IO) {
        val ret = if (like) {
            HttpRunner.execute(albumApi::likeTrack, transformError = false) { it.trackId = track.track.id.toString() }
        } else {
            HttpRunner.execute(albumApi::unlikeTrack, transformError = false) { it.trackId = track.track.id.toString() }
        }

        when (ret) {
            is ApiSuccess -> {
                // 更新点赞状态
                room.runInTransaction(TrackLikeUpdateTask(track.extra.id, like, ret.data, track.extra.albumId))
                true
            }
            is ApiError -> {
                if (ret.error == ErrorCode.TRACK_SDEL_ERROR) {
                    room.runInTransaction(Runnable {
                        trackDao.markDelete(track.extra.id)
                    })
                }
                false
            }
        }
    }

    /**
     * Loads the next page of an album's tracks under a cache key per album. It returns false when
     * nothing was loaded, either because every track is already stored or because the page was
     * empty. It returns true after saving a page.
     */
    private inner class LoadMoreTrackListTask(
            private val albumId: String,
            private val count: Int
    ) {
        suspend operator fun invoke() = withContext(Dispatchers.IO) {
            keyedTaskCache.execute(trackListKeyPrefix + albumId) {
                val albumSyncKey = AlbumEntity.toId(albumId)

                val trackCount = albumDao.getTrackCount(albumSyncKey)
                val loadedCount = trackDao.countByAlbum(albumSyncKey)

                // Example: the album reports 60 tracks and 60 are stored, so no request is made.
                if (trackCount == loadedCount) {
                    return@execute false
                }

                val trackListKey = TrackListNet.getSyncKeyId(albumSyncKey)
                val syncKey = syncKeyDao.find(trackListKey)
                val key = syncKey?.syncKey ?: 0L

                // The stored maxIdx is the trackIdx of the last track saved. It is sent as the
                // offset and is 0 on the first load.
                val offset = syncKey?.maxIdx ?: 0

                val response = albumApi.fetchTrackList(
                        key, albumId, offset, count)

                // An unchanged sync key means the server list is the same, so the page is
                // appended. A different key means the local list is out of date and gets rebuilt
                // from this response.
                return@execute if (response.synckey == key) {
                    val trackList = response.trackList
                    if (trackList != null && trackList.isNotEmpty()) {
                        val userJob = AppScope.scope.launch {
                            HearUserRepository.saveUsers(response.users)
                        }

                        // 更新trackList
                        room.runInTransaction(Runnable {
                            // On an append the stored offset is the last track's index in this
                            // page.
                            val syncOffset = trackList.last().trackInfo?.trackIdx ?: 0
                            // Example: key 5, offset 40, count 20, and the server answers synckey
                            // 5 with trackIdx 41 to 60. The stored offset becomes 60 for the next
                            // call.
                            syncKeyDao.save(SyncKey(trackListKey, response.synckey, syncOffset))
                            saveTrackListOf(albumSyncKey, response)
                        })
                        userJob.join()
                        true
                    } else {
                        false
                    }
                } else {
                    val userJob = AppScope.scope.launch {
                        HearUserRepository.saveUsers(response.users)
                    }
                    // 全部重新拉取
                    room.runInTransaction(Runnable {
                        // With no tracks in the response the offset goes back to 0.
                        var lastOffset = response.trackList?.lastOrNull()?.trackInfo?.trackIdx ?: 0

                        syncKeyDao.save(SyncKey(trackListKey, response.synckey, lastOffset, -1))
                        // Removes the album's stored tracks before the new page is saved, inside
                        // the same transaction. Observers therefore never see a mix of old and new
                        // lists.
                        trackDao.deleteByAlbum(albumSyncKey)
                        saveTrackListOf(albumSyncKey, response)

                    })
                    userJob.join()
                    true
                }

            }
        }
    }

    /**
     * Fetches STT text for a track using the sync key stored per track; sttKey is sent with the
     * request but is not part of the key. Text files are written only when the server returns a
     * new sync key. Position info is saved whenever the response has any, even if the text did not
     * change.
     */
    private inner class FetchTrackSttCoroutine(private val trackId: String, private val sttKey: String) {
        suspend operator fun invoke() {
            withContext(Dispatchers.IO) {
                val syncKeyId = TrackSTTNet.getSyncKeyId(trackId)
                val oldKey = syncKeyDao.find(syncKeyId)?.syncKey ?: 0L

                val response = albumApi.fetchTrackStt(oldKey, trackId, sttKey)

                val sttKeyId = AlbumTrackInfo.getTrackKeyId(trackId)
                if (response.synckey != oldKey) {
                    // 更新同步值和文件
                    syncKeyDao.save(SyncKey(syncKeyId, response.synckey))

                    FileUtils.ensureDir(sttDir)
                    // The timestamp gives each version a new file name. Because of that, the old
                    // file can be deleted after the new one is written.
                    val sttFile = File(sttDir, "$trackId-${System.currentTimeMillis()}.txt")
                    // `use` closes the buffered sink even when the write throws.
                    sttFile.sink().buffer().use {
                        it.write(response.text.toByteArray())
                        it.flush()
                    }

                    // 删除旧的文本文件
                    trackTextDao.find(sttKeyId)?.filePath?.let {
                        runCatching { File(it).delete() }
                    }
                    trackTextDao.save(TrackSTT(sttKeyId, sttFile.absolutePath))
                }

                if (!response.posInfo.isNullOrEmpty()) {
                    // TrackSttSaveRunnable runs inside room.runInTransaction, so the position rows
                    // for this key and model are written together.
                    room.runInTransaction(TrackSttSaveRunnable(this@AlbumService, sttKeyId, sttKey, response))
                }


            }
        }
    }

    /**
     * Accepts a name that starts with any of the prefixes. An empty list accepts nothing.
     */
    class PrefixFilenameFilter(private val prefixes: List<String>) : FilenameFilter {
        override fun accept(dir: File?, name: String): Boolean {
            return prefixes.any { name.startsWith(it) }
        }

    }

    /**
     * Applies a like result. The track extra takes the like flag and the server's total. The
     * album's stored total changes by one and never goes below 0, for example 0 stays 0 on unlike
     * and 4 becomes 5 on like. Both callers run it inside room.runInTransaction, so the album
     * count is read and written atomically.
     */
    private inner class TrackLikeUpdateTask(
            private val trackId: Long,
            private val like: Boolean,
            private val ret: TrackLikeRet,
            private val albumId: Long) : Runnable {
        override fun run() {
            ExtraStorage.save(room, TrackExtra().apply {
                id = trackId
                isLike = this@TrackLikeUpdateTask.like
                likeCount = ret.totalLikeCount
            })

            val albumTotalLikeCnt = albumDao.getTotalLikeCount(albumId)

            ExtraStorage.save(room, AlbumExtra().apply {
                id = albumId
                this.totalLikeCnt = (if (like) {
                    albumTotalLikeCnt + 1
                } else {
                    (albumTotalLikeCnt - 1).coerceAtLeast(0)
                })
            })
        }
    }
}
