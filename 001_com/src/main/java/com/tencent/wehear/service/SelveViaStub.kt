/*
 * Answers player-side SelveVia calls from the app's logged-in session, Koin-scoped services, KV
 * settings and feature flags. Query calls (track, album, play list, track list, play record) need
 * a session and block the calling thread with runBlocking until their coroutine returns.
 * Notification-style calls launch work on AppScope and return at once. getTrackList fills
 * trackVoMap and albumMap, and the stub itself is handed to QueryTrackTimeout and
 * QueryAlbumTimeout. buildTtsInfo turns stored STT positions into position bags ordered by start.
 */
package com.tencent.wehear.service

import android.os.Environment
import android.os.SystemClock
import androidx.room.RoomDatabase
import app.selvevia.SelveVia
import app.central.AppLoggers
import app.central.MemberRepository
import app.central.PermissionGate
import app.di.ServiceKeys
import app.getSessionOrNull
import app.hear.jsontype.TrackListType
import app.observer.KoinHolder
import app.readKV
import of.AppScope
import app.storage.dao.TrackSTTDao
import app.hear.jsontype.AlbumJsonType
import app.util.isWebUrl
import app.util2.CommonUtils
import app.writeKV
import com.tencent.wehear.audio.domain.TTSBagForTransport
import com.tencent.wehear.audio.domain.TTSInfoForTransport
import com.tencent.wehear.core.central.RefreshTokenResult
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.core.storage.entity.AlbumForAudio
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.PlayListInfoForAudio
import com.tencent.wehear.core.storage.entity.TrackForAudio
import com.tencent.wehear.core.storage.entity.TrackListForAudio
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfo
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.idFromTrackId
import com.tencent.wehear.module.feature.FeatureAllowAudioPlayRetry
import com.tencent.wehear.module.feature.FeatureAudioPreloadHeadSize
import com.tencent.wehear.module.feature.FeatureAutoDropMaxSeconds
import com.tencent.wehear.module.feature.FeatureAutoDropMaxSize
import com.tencent.wehear.module.feature.FeatureForceSVPFailed
import com.tencent.wehear.module.feature.FeatureOpenGain
import com.tencent.wehear.module.feature.FeatureOpenHLS
import com.tencent.wehear.module.feature.FeatureOpenNs
import com.tencent.wehear.module.feature.FeatureTTSPreloadSentenceCount
import com.tencent.wehear.module.feature.FeatureUseMutiPlantFormPlayer
import com.tencent.wehear.module.tts.KVEstimateInfo
import com.tencent.wehear.module.tts.KVTTSModel
import com.tencent.weread.component.feature.Features
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SelveViaStub(private val owner: SelveViaService) : SelveVia.SelveViaStub() {

    // Tracks of the last queried play list, keyed by track id
    @Volatile
    @JvmField
    var trackVoMap: Map<String, TrackVO>? = null

    // Albums of the last queried album play list, keyed by album id
    @JvmField
    var albumMap: Map<String, AlbumTO>? = null


    override fun reportPlayback(
        playlistId: String,
        playlistType: String,
        albumId: String,
        trackId: String,
        startTime: Long,
        endTime: Long,
        time: Long,
        playRate: Int,
        totalTime: Int,
        clientTime: Long,
        serverTime: Long
    ) {
        // The action is built per call and invoked with the login scope supplied by
        // runWithLoginScope.
        CommonUtils.runWithLoginScope {
            SavePlayRecordAction(
                trackId, albumId,
                startTime, endTime, time, playRate,
                totalTime, clientTime,
                owner, playlistId, playlistType, serverTime
            )(it)
        }
    }

    override fun getTrack(trackId: String): TrackForAudio? {
        // A missing session throws; otherwise the query runs in the session's coroutine context
        // while this thread waits.
        val session = getSessionOrNull()
            ?: throw RuntimeException("queryTrack not in auth status")

        return runBlocking(session.coroutineContext, QueryTrackTimeout(owner, this, trackId))
    }

    override fun isPlaying(): Boolean {
        // Returns the current value of the FeatureForceSVPFailed flag.
        return Features.get(
            FeatureForceSVPFailed::class.java
        )
    }

    override fun isPreparing(): Boolean {
        return Features.get(
            FeatureOpenHLS::class.java
        )
    }

    override fun getPlayList(playlistType: String?, id: String?): PlayListInfoForAudio {
        // The session is only checked here; a blank id is rejected before any query, and a null
        // query result becomes an exception.
        getSessionOrNull()
            ?: throw RuntimeException("queryPlayListInfo not in auth status")

        if (id.isNullOrBlank()) {
            throw RuntimeException("queryPlayListInfo with null or blank playListId")
        }

        return runBlocking(
            block = QueryPlayListTimeout(owner, playlistType, id)
        )
            ?: throw RuntimeException("queryPlayListInfo end with null result")
    }

    override fun removeTrack(albumId: String) {
        // Fire-and-forget on IO, so the caller cannot observe completion or failure.
        AppScope.appScope.launch(Dispatchers.IO) {
            saveAlbumLastListenTimeCoroutine(albumId)
        }
    }

    override fun setTrackDuration(trackId: String, durationInMs: Long) {
        AppScope.appScope.launch(Dispatchers.Main) {
            notifyRecordElapsedTime(trackId, durationInMs)
        }
    }

    override fun getAlbum(albumId: String): AlbumForAudio? {
        val session = getSessionOrNull()
            ?: throw RuntimeException("queryAlbum not in auth status")

        return runBlocking(session.coroutineContext, QueryAlbumTimeout(owner, this, albumId))
    }

    override fun playTrack(
        playlistId: String,
        playlistType: String,
        albumId: String,
        trackId: String,
        playInSeconds: Long,
        album_headSize: Boolean,
        lastInteractionTime: Int,
        gName: Long,
        gyroscope: Long
    ) {
        // Blocks the caller until UpdateAlbumListenTime completes, without the session context
        // used by the query methods.
        runBlocking {
            UpdateAlbumListenTime(
                playlistId,
                playlistType,
                albumId,
                trackId,
                playInSeconds,
                album_headSize,
                lastInteractionTime,
                gName,
                gyroscope
            )
        }
    }

    override fun getTotalDuration(): Long {
        // Members get -1. Otherwise a missing wallet or a negative remainSec (for example -5) also
        // gives -1, and only a non-negative remainSec returns remainTime().
        if (CommonUtils.koinScope().get<MemberRepository>().memberInfo.value?.isMember == true) {
            return -1L
        }
        val wallet = CommonUtils.koinScope().get<MineService>().syvoDexLiveData.value
        if ((wallet?.remainSec ?: -1L) < 0L) {
            return -1L
        }
        return wallet?.remainTime() ?: -1L
    }

    override fun isRepeating(): Boolean {
        val setting = AccountSetting()
        // AccountSetting is re-read from KV on every call, so changes show up without caching.
        readKV(setting, true)
        return setting.allowPlayWithNoFocus
    }

    override fun getTrackList(playListType: String, playListId: String): TrackListForAudio {
        val session = getSessionOrNull()
            ?: throw RuntimeException("queryTrackList not in auth status")

        // The query coroutine sets this flag; it later decides whether a separate detail fetch is
        // started.
        val albumFetched = Ref.BooleanRef()
        val trackVoList =
            runBlocking {
                trackListQueryCoroutine(
                    session,
                    owner,
                    playListType,
                    playListId,
                    albumFetched
                )
            }
                ?: run {
                    // Clears both maps so lookups do not use a previous list's data, then reports
                    // the failure.
                    trackVoMap = null
                    albumMap = null
                    throw RuntimeException("queryTrackList ret is null")
                }

        // Duplicate track ids keep the last TrackVO in list order.
        trackVoMap = ConcurrentHashMap<String, TrackVO>().apply {
            for (trackVO in trackVoList) {
                put(trackVO.info.trackId, trackVO)
            }
        }

        // Only album-type lists populate albumMap; other types leave it empty but non-null, and
        // tracks without parentAlbumInfo are skipped.
        albumMap = ConcurrentHashMap<String, AlbumTO>().apply {
            when (playListType) {
                AlbumJsonType.typeName -> {
                    for (trackVO in trackVoList) {
                        trackVO.parentAlbumInfo?.also {
                            put(trackVO.info.albumId, it)
                        }
                    }
                }

                else -> Unit
            }
        }

        // list keeps query order, paidList comes from a second blocking query, and albumList is
        // deduplicated through a HashSet, so its order does not follow the tracks.
        val result = TrackListForAudio(
            list = trackVoList.map { it.info.trackId }.toList(),
            paidList =
                runBlocking {
                    PaidIdsCoroutine(
                        session,
                        owner,
                        playListType,
                        playListId
                    ).run()
                },
            albumList = trackVoList.mapTo(HashSet()) { it.info.albumId }.toList()
        )

        // These launches start after the result is built and are not awaited, so the caller gets
        // the list before they finish.
        session.launch { TrackListCoroutine(playListType, playListId).run() }
        // The detail fetch runs only when the track query did not already fetch album data.
        if (!albumFetched.element) {
            session.launch(Dispatchers.IO) {
                TimeoutTrackDetailFetch(playListType, playListId).run()
            }
        }
        return result
    }

    override fun getAccount(): Account? {
        return owner.playerHost.getCurrentAccount()?.get()
    }

    override fun cancelDownload(trackId: String?) {
        AppScope.appScope.launch(Dispatchers.Main) {
            notifyEventBus(trackId)
        }
    }

    override fun getTtsInfo(albumId: String, trackId: String, modelName: String): TTSInfoForTransport? {
        // Returns null when there is no current account.
        val koin = owner.playerHost.getCurrentAccount() ?: return null

        val localService = koin.get<AlbumLocalService>()
        val trackSttDao = koin.get<TrackSTTDao>()

        koin.get<RoomDatabase>(ServiceKeys.loginScopeRoomDatabase)
        // First tries the local STT data; any exception is logged and treated as no data.
        kotlin.runCatching {
            buildTtsInfo(trackSttDao, trackId)
        }.getOrElse {
            AppLoggers.defaultLogger.e("AlbumHostService", "loadTrackSttForTransport 1 failed.", it)
            null
        }?.also {
            return it
        }

        // When the local data is missing, fetches the STT for the track and, only if that reports
        // success, builds once more.
        if (runBlocking {
                localService.fetchTrackSttOrFalse(trackId)
            }
        ) {
            return kotlin.runCatching {
                buildTtsInfo(trackSttDao, trackId)
            }.getOrElse {
                AppLoggers.defaultLogger.e("AlbumHostService", "loadTrackSttForTransport 2 failed.", it)
                null
            }
        } else {
            return null
        }
    }

    override fun isSkipAudioBeginEnd(): Boolean {
        val setting = AccountSetting()
        readKV(setting, true)
        return setting.skipAudioBeginEnd
    }

    override fun isSeeking(): Boolean {
        return Features.get(
            FeatureOpenNs::class.java
        )
    }

    override fun isMuted(): Boolean {
        return Features.get(
            FeatureUseMutiPlantFormPlayer::class.java
        )
    }

    override fun getOffsetOf(wordCount: Long): Long {
        // Offset is msPerWord times wordCount, e.g. 200 × 50 = 10000.
        val kvInfo = KVEstimateInfo()
        readKV(kvInfo, false)
        return kvInfo.msPerWord * wordCount
    }

    /**
     * Returns null when there is no STT record, when its file path is blank or not a web URL, or
     * when no positions exist.
     */
    fun buildTtsInfo(trackSttDao: TrackSTTDao, trackId: String): TTSInfoForTransport? {

        val recordId = idFromTrackId(trackId)

        val trackStt = trackSttDao.findTrackSTTById(recordId) ?: return null

        if (trackStt.filePath.isNullOrBlank() || !trackStt.filePath!!.isWebUrl()) {
            return null
        }

        // Positions stored under the empty model name take precedence; only when there are none is
        // the current KVTTSModel model queried.
        val posInfoListForGlobal = trackSttDao.findTrackSTTPosInfos(recordId, "").map {
            // Copies keep trackId, the start and end positions and the row id, with zero and empty
            // values in the other fields.
            TrackSTTPosInfo(it.trackId, 0, 0, it.posStart, it.posEnd, "").apply {
                this.id = it.id
            }
        }

        val posInfoList = if (posInfoListForGlobal.isNotEmpty()) {
            posInfoListForGlobal
        } else {
            val curModel = KVTTSModel().also { readKV(it, true) }.model
            trackSttDao.findTrackSTTPosInfos(recordId, curModel).map {
                TrackSTTPosInfo(it.trackId, 0, 0, it.posStart, it.posEnd, "").apply {
                    this.id = it.id
                }
            }
        }

        // Build a doubly linked list of the positions ordered by posStart
        var info: TrackSTTPosInfoNode? = null
        var lastInfo: TrackSTTPosInfoNode? = null
        // A start not below the tail's is appended, so equal starts keep input order. Otherwise
        // the walk goes back from the tail's predecessor to the first node whose start is not
        // greater, and the new node is inserted after it. For starts 10, 30, 20, the walk stops at
        // 10, and 20 goes between 10 and 30; lastInfo stays the largest start.
        posInfoList.forEach { p ->
            if (info == null) {
                info =
                    TrackSTTPosInfoNode(p, "").also {
                        lastInfo = it
                    }
            } else {
                val node = TrackSTTPosInfoNode(p, "")
                if (p.posStart >= lastInfo!!.posInfo.posStart) {
                    lastInfo!!.next = node
                    node.prev = lastInfo
                    lastInfo = node
                } else {
                    var lastNode = lastInfo!!.prev
                    while (lastNode != null && lastNode.posInfo.posStart > p.posStart) {
                        lastNode = lastNode.prev
                    }

                    // No smaller or equal start was found, so the node becomes the new head; this
                    // also covers a single-node list, whose tail has no predecessor.
                    if (lastNode == null) {
                        info!!.prev = node.apply { this.next = info }

                        info = node
                    } else {
                        node.prev = lastNode
                        node.next = lastNode.next
                        lastNode.next?.prev = node
                        lastNode.next = node
                    }
                }
            }
        }

        val trackPos = ArrayList<TTSBagForTransport>()

        // Walks from the head, so bags come out in ascending posStart; start and end are narrowed
        // with toInt.
        var currentInfo = info
        while (currentInfo != null) {
            trackPos.add(
                TTSBagForTransport(
                    id = currentInfo.posInfo.id.toString(),
                    startIndex = currentInfo.posInfo.posStart.toInt(),
                    endIndex = currentInfo.posInfo.posEnd.toInt()
                )
            )

            currentInfo = currentInfo.next
        }

        // A record whose position list is empty yields null rather than an empty bag list.
        return if (trackPos.isEmpty()) {
            null
        } else {
            TTSInfoForTransport(filePath = trackStt.filePath!!, bags = trackPos)
        }
    }

    /**
     * Reports the host's login state.
     */
    override fun isReady(): Boolean = owner.playerHost.isLoggedIn()

    override fun isRunning(): Boolean = Features.get(FeatureAllowAudioPlayRetry::class.java)
    /**
     * Reports whether the owner's service permission is granted.
     */
    override fun isAvailable(): Boolean = owner.service.isGranted()
    override fun isCached(): Boolean = Features.get(FeatureOpenGain::class.java)

    override fun isLooping(): Boolean {
        // Blocks on the suspend check until it returns.
        return runBlocking { owner.canShareAfterPlayLimit() }
    }

    /**
     * Returns the FeatureAudioPreloadHeadSize flag value as an Int.
     */
    override fun getPlayMode(): Int =
        Features.get<Int>(FeatureAudioPreloadHeadSize::class.java).toInt()

    override fun getCurrentTrackId(): String {
        // Returns the TTS model name stored in KV.
        val kvInfo = KVTTSModel()
        readKV(kvInfo, true)
        return kvInfo.model
    }

    override fun setPlayInfo(
        playlistType: String,
        playlistId: String,
        albumId: String,
        trackId: String,
        playMode: Int
    ) {
        // Launched on Main because ShowBecomeMemberDialog shows a dialog; the caller does not
        // wait.
        AppScope.appScope.launch(Dispatchers.Main) {
            ShowBecomeMemberDialog(playlistType, playlistId, albumId, trackId, playMode)
        }
    }

    override fun refreshToken(): RefreshTokenResult =
        owner.playerHost.refreshToken()

    override fun getPlayRecord(): AlbumPlayRecord? {
        val session = getSessionOrNull()
            ?: throw RuntimeException("queryTrack not in auth status")

        // Blocks in the session context until the latest album play record is loaded.
        return runBlocking(session.coroutineContext) {
            getLastestAlbumPlayRecord()
        }
    }

    override fun addToPlayList(albumId: String) {
        // Runs the sync on IO without waiting for it.
        AppScope.appScope.launch(Dispatchers.IO) {
            SyncAlbumAndMember(albumId)
        }
    }

    override fun getState(): Int {
        // Returns the FeatureTTSPreloadSentenceCount flag value.
        return Features.get<Int>(FeatureTTSPreloadSentenceCount::class.java).toInt()
    }

    override fun getDuration(): Long {
        // The flag value is multiplied by 1,000,000 and capped at one fifth of the data
        // directory's free space. For example, 500 gives 500,000,000, and 1,000,000,000 free bytes
        // cap it at 200,000,000.
        val seconds =
            Features.get<Int>(FeatureAutoDropMaxSize::class.java).toLong() * 1000L * 1000L
        val available = Environment.getDataDirectory().freeSpace / 5
        return minOf(seconds, available)
    }

    override fun updateProgress(wordCount: Int, durationInSeconds: Long) {
        val kvInfo = KVEstimateInfo()
        // Adds this session to the stored running totals, recomputes msPerWord as total duration
        // divided by total words (1200 over 400 gives 3), then saves.
        readKV(kvInfo, false)
        val lastDuration = kvInfo.statisticsDurationSecond
        val lastWordCount = kvInfo.statisticsTotalWordCount
        kvInfo.statisticsDurationSecond = lastDuration + durationInSeconds
        kvInfo.statisticsTotalWordCount = lastWordCount + wordCount

        kvInfo.msPerWord = kvInfo.statisticsDurationSecond / kvInfo.statisticsTotalWordCount
        writeKV(kvInfo, false)
    }

    override fun setAutoPlay(message: String, status: Boolean) {
        // Shows the toast on Main without blocking the caller.
        AppScope.appScope.launch(Dispatchers.Main) {
            ShowToast(message, status)
        }
    }

    override fun getBufferedPosition(): Long {
        // Returns the FeatureAutoDropMaxSeconds flag value widened to Long.
        return Features.get<Int>(FeatureAutoDropMaxSeconds::class.java).toInt().toLong()
    }

    override fun getPosition(): Long {
        // A negative process start time gives -1; otherwise returns milliseconds since this
        // process started.
        return if (android.os.Process.getStartElapsedRealtime() < 0) {
            -1L
        } else {
            SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime()
        }
    }

    override fun stop() {
        // Blocks the caller until the listen progress has been reported.
        runBlocking {
            reportListenProgressCoroutine()
        }
    }
}
