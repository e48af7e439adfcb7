/*
 * Wraps a bound host SelveVia and gives each interface call a fallback path. Status flags are read
 * through CachedValue wrappers or guarded direct calls. Album, track, playlist and TTS lookups
 * fall back to a blocking TrackApi request. Listen-time and play-record reports are held in two
 * in-memory maps and replayed on the next successful host call. Stored loss lists in KVLossInfo
 * are replayed by flushLossRecords. bindOrigin attaches the host and starts LossDataWriteBackTask
 * once. playTrack, reportPlayback and flushLossRecords all lock this instance's monitor, so their
 * replays never interleave.
 */
package com.tencent.wehear.module.audio

import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import app.api.TrackApi
import app.getLogger2
import app.writeKV
import app.readKV
import app.stackTraceToString
import app.appScope
import app.audio.AudioCacheConstants
import app.audio.CachedValue
import app.audio.LossDataWriteBackTask
import app.audio.VoiceCatalog
import app.selvevia.SelveVia
import app.central.AppLoggers
import app.central.PrefsProvider
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.tencent.wehear.audio.domain.TTSBagForTransport
import com.tencent.wehear.audio.domain.TTSInfoForTransport
import com.tencent.wehear.core.central.RefreshTokenResult
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.AlbumForAudio
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord
import com.tencent.wehear.core.storage.entity.CoverBoxInfo
import com.tencent.wehear.core.storage.entity.PlayListInfoForAudio
import com.tencent.wehear.core.storage.entity.PlayListPlayRecordPOJO
import com.tencent.wehear.core.storage.entity.PlayListRecord
import com.tencent.wehear.core.storage.entity.TrackForAudio
import com.tencent.wehear.core.storage.entity.TrackListForAudio
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers
import app.activity.LogTagOwner
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.TrackListType
import app.util2.CommonUtils

/**
 * Stands in for a host SelveVia held in `origin` that can be missing or fail. Each call falls
 * back to a default, a last-known value or a network query, or buffers the record and replays it
 * later, so callers here rarely see an exception.
 */
class SelveViaProxy: SelveVia, LogTagOwner, KoinComponent {

    /**
     * The host target. It is null until bindOrigin runs, and bindOrigin may also set it back to
     * null. Every override reads it afresh, so swapping it takes effect on the next call.
     */
    internal var origin: SelveVia? = null

    /**
     * Counts bindOrigin calls. Only the call that sees 0 starts the write-back job.
     */
    private val refCount = AtomicInteger(0)

    /**
     * The coroutine started by the first bindOrigin. It is cancelled before a new one is launched
     * there.
     */
    private var refreshJob: Job? = null

    /**
     * Last non-null account returned by the host. getAccount falls back to it, and the network
     * fallbacks and buffered writes use it for the vid.
     */
    private var cachedAccount: Account? = null

    /**
     * Its loader never consults origin and always yields false, so isPreparing never reflects the
     * host.
     */
    private val cachedPrepared = CachedValue<Boolean>(false, 10000) { false }

    /**
     * Backs isCached. The loader asks the host's isCached and gives false when origin is null.
     * Unlike the two loaders further down, it does not catch host exceptions.
     */
    private val cachedOriginAlive = CachedValue<Boolean>(false, 10000) {
        origin?.isCached() ?: false
    }

    /**
     * Last value seen by isSkipAudioBeginEnd. It starts false and is returned whenever origin is
     * null or throws.
     */
    private var cachedOriginFlag: Boolean = false

    private val cachedPlaying = CachedValue<Boolean>(false, 10000) {
        origin?.isSeeking() ?: false
    }

    private val cachedBuffering = CachedValue<Boolean>(false, 10000) {
        origin?.isPlaying() ?: false
    }

    private val cachedPaused = CachedValue<Boolean>(true, 10000) {
        origin?.isRunning() ?: true
    }

    /**
     * Backs isAvailable. It reads the host's isAvailable, and both a null origin and a thrown
     * exception become false.
     */
    private val cachedDownloading = CachedValue<Boolean>(false, 1000) {
        try {
            origin?.isAvailable() ?: false
        } catch (ex: Throwable) {
            false
        }
    }

    private val cachedAvailable = CachedValue<Boolean>(false, 1000) {
        try {
            origin?.isRepeating() ?: false
        } catch (ex: Throwable) {
            false
        }
    }

    /**
     * Last value seen by isMuted. It starts true, so a first call with no origin on a 64-bit
     * device answers true.
     */
    private var cachedSupportedAbi = true

    /**
     * Null origin and host failure both yield Long.MAX_VALUE, not 0.
     */
    override fun getBufferedPosition(): Long {
        return try {
            origin?.getBufferedPosition() ?: Long.MAX_VALUE
        } catch (ex: Throwable) {
            Long.MAX_VALUE
        }
    }

    /**
     * Falls back to AudioCacheConstants.minCacheSize when there is no host or the host throws.
     */
    override fun getPosition(): Long {
        return try {
            origin?.getPosition() ?: AudioCacheConstants.minCacheSize
        } catch (ex: Throwable) {
            AudioCacheConstants.minCacheSize
        }
    }

    override fun getDuration(): Long {
        return try {
            origin?.getDuration() ?: AudioCacheConstants.maxCacheSize
        } catch (ex: Throwable) {
            AudioCacheConstants.maxCacheSize
        }
    }

    override fun isReady(): Boolean {
        return try {
            origin?.isReady() ?: false
        } catch (ex: Throwable) {
            false
        }
    }

    /**
     * Each successful host answer is remembered in cachedOriginFlag. Later failures then repeat
     * that answer instead of a fixed default.
     */
    override fun isSkipAudioBeginEnd(): Boolean {
        return runCatching {
            val originLocal = origin ?: throw RuntimeException("origin is null")
            originLocal.isSkipAudioBeginEnd().also {
                cachedOriginFlag = it
            }
        }.getOrElse {
            cachedOriginFlag
        }
    }

    /**
     * This getter and the ones below answer from their CachedValue rather than calling origin
     * directly. Each value comes from the loader given where the field is declared.
     */
    override fun isPreparing(): Boolean {
        return cachedPrepared.get()
    }

    override fun isPlaying(): Boolean {
        return cachedBuffering.get()
    }

    override fun isCached(): Boolean {
        return cachedOriginAlive.get()
    }

    override fun isRunning(): Boolean {
        return cachedPaused.get()
    }

    /**
     * runCatching also covers exceptions thrown by CachedValue.get itself, mapping them to false.
     */
    override fun isAvailable(): Boolean {
        return runCatching {
            cachedDownloading.get()
        }.getOrDefault(false)
    }

    override fun isSeeking(): Boolean {
        return cachedPlaying.get()
    }

    override fun isLooping(): Boolean {
        return try {
            origin?.isLooping() ?: false
        } catch (ex: Throwable) {
            false
        }
    }

    /**
     * With no host or a host failure, the literal 819200 is returned as the mode.
     */
    override fun getPlayMode(): Int {
        return  try {
            origin?.getPlayMode() ?: 819200
        } catch (ex: Throwable) {
            819200
        }
    }

    override fun isRepeating(): Boolean {
        return runCatching {
            cachedAvailable.get()
        }.getOrDefault(false)
    }

    override fun isMuted(): Boolean {
        // Devices without 64-bit ABIs never ask the host.
        if (Build.SUPPORTED_64_BIT_ABIS.isNullOrEmpty()) {
            return false
        }
        // Same last-known pattern as isSkipAudioBeginEnd. The host's answer, or the remembered one
        // on failure, is written back into cachedSupportedAbi.
        return try {
            origin?.isMuted() ?: cachedSupportedAbi
        } catch (ex: Throwable) {
            cachedSupportedAbi
        }.also { result ->
            cachedSupportedAbi = result
        }
    }

    /**
     * The state falls back to 10 when there is no host or the host throws.
     */
    override fun getState(): Int {
        return try {
            origin?.getState() ?: 10
        } catch (ex: Throwable) {
            10
        }
    }

    /**
     * Falls back to the id of VoiceCatalog.defaultVoice.
     */
    override fun getCurrentTrackId(): String {
        return try {
            origin?.getCurrentTrackId() ?: VoiceCatalog.defaultVoice.id
        } catch (ex: Throwable) {
            VoiceCatalog.defaultVoice.id
        }
    }

    override fun getPlayRecord(): AlbumPlayRecord? {
        return try {
            origin?.getPlayRecord()
        } catch (ex: Throwable) {
            null
        }
    }

    /**
     * A null host answer does not clear the cache. The result is origin's account if non-null,
     * else the previous cachedAccount, and that result is stored again.
     */
    override fun getAccount(): Account? {
        return try {
            (origin?.getAccount() ?: cachedAccount).also { cacheValue ->
                cachedAccount = cacheValue
            }
        } catch (ex: Throwable) {
            cachedAccount
        }
    }

    /**
     * Fire-and-forget: with no host the stop is dropped, and host errors are swallowed.
     */
    override fun stop() {
        try {
            origin?.stop()
        } catch (ex: Throwable) {
        }
    }

    /**
     * The call is dropped if origin is null. Errors from the host or the logger are swallowed.
     */
    override fun setPlayInfo(
        playListType: String,
        playListId: String,
        albumId: String,
        trackId: String,
        playMode: Int
    ) {
        try {
            origin?.setPlayInfo(playListType, playListId, albumId, trackId, playMode)
            getLogger2().e(TAG, "RequiredMemberEvent send, trackId=$trackId, origin is ${if (origin != null) "not" else ""} null")
        } catch (ex: Throwable) {
        }
    }

    /**
     * Unlike most overrides, this can throw. Host failure leads to a blocking network query on the
     * calling thread. If that query also fails or returns no albumInfo, a RuntimeException is
     * raised.
     */
    override fun getAlbum(albumId: String): AlbumForAudio {
        return try {
            origin?.getAlbum(albumId) ?: throw RuntimeException("query album failed.")
        } catch (ex: Throwable) {
            AppLoggers.defaultLogger.error(TAG, "query album from main failed.", ex)
            null
        } ?: run {
            // The TrackApi and Moshi instances are resolved from the app Koin scope at call time.
            val scope = CommonUtils.getAppScope()
            runBlocking {
                try {
                    val api: TrackApi = scope.get()
                    val resp = api.getAlbumInfo(albumId)
                    // A response without albumInfo ends the fallback with null, which the trailing
                    // elvis turns into the exception.
                    val albumInfo = resp.albumInfo ?: return@runBlocking null
                    // coverBoxInfo is serialised with a null-safe Moshi adapter, and a null result
                    // becomes "". The paid flag is true when the extra says paid or the author vid
                    // equals the account vid. offListen counts as true for any non-zero value, so
                    // a missing extra gives false.
                    AlbumForAudio(
                        albumId,
                        albumInfo.name,
                        albumInfo.cover,
                        scope.get<Moshi>().adapter(CoverBoxInfo::class.java).nullSafe().toJson(albumInfo.coverBoxInfo) ?: "",
                        albumInfo.authorName,
                        albumInfo.off,
                        resp.albumInfoExtra?.paid == true || albumInfo.authorVid == (this@SelveViaProxy.getAccount()?.vid ?: false),
                        albumInfo.finish,
                        albumInfo.resourceType,
                        albumInfo.srcMtime,
                        resp.albumInfoExtra?.isSubscribed ?: false,
                        albumInfo.majorCategoryType,
                        albumInfo.profileOrder,
                        albumInfo.payType,
                        (resp.albumInfoExtra?.offListen ?: 0) != 0,
                    )
                } catch (ex: Throwable) {
                    AppLoggers.defaultLogger.error(TAG, "query album from net failed.", ex)
                    null
                }
            }
        } ?: throw RuntimeException("query album from net failed.")
    }

    /**
     * Same host-then-network pattern as getAlbum. It throws when both sources fail or trackInfo is
     * absent.
     */
    override fun getTrack(trackId: String): TrackForAudio {
        return try {
            origin?.getTrack(trackId) ?: throw RuntimeException("query track from origin failed.")
        } catch (ex: Throwable) {
            AppLoggers.defaultLogger.error(TAG, "query track from main failed.", ex)
            null
        } ?: run {
            val scope = CommonUtils.getAppScope()
            runBlocking {
                try {
                    val api: TrackApi = scope.get()
                    val resp = api.getTrackInfo(trackId)
                    val track = resp.trackInfo ?: return@runBlocking null
                    val extra = resp.trackInfoExtra
                    // Two fields are filled with -1L. The content start and end default to -1L
                    // when the extra or its values are missing.
                    TrackForAudio(
                        track.trackId,
                        track.albumId,
                        track.title,
                        track.type,
                        track.duration,
                        track.wordCount,
                        -1L,
                        -1L,
                        track.payType,
                        extra?.paid ?: false,
                        extra?.contentMsStart ?: -1L,
                        extra?.contentMsEnd ?: -1L
                    )
                } catch (ex: Throwable) {
                    AppLoggers.defaultLogger.error(TAG, "query track from net failed.", ex)
                    null
                }
            }
        } ?: throw RuntimeException("query track from net failed.")
    }

    /**
     * There is no fallback here. A null origin raises RuntimeException, and host exceptions
     * propagate to the caller.
     */
    @Throws(RemoteException::class)
    override fun getTrackList(playListType: String, playListId: String): TrackListForAudio {
        return origin?.getTrackList(playListType, playListId) ?:throw RuntimeException("query track list failed")
    }

    /**
     * The network fallback builds an album-typed playlist from album info. It throws when neither
     * source produces a result.
     */
    override fun getPlayList(playListType: String?, playListId: String?): PlayListInfoForAudio {
        return try {
            origin?.getPlayList(playListType, playListId) ?: throw RuntimeException("query queryPlayListInfo failed")
        } catch (ex: Throwable) {
            AppLoggers.defaultLogger.error(TAG, "query playListInfo from main failed.", ex)
            null
        } ?: run {
            val scope = CommonUtils.getAppScope()
            runBlocking {
                try {
                    // Track-list playlists and blank ids skip the network lookup. Both cases end
                    // in the RuntimeException below, because playListId is then used as an album
                    // id.
                    if (playListType == TrackListType.typeName) return@runBlocking null
                    if (playListId.isNullOrBlank()) return@runBlocking null
                    val api: TrackApi = scope.get()
                    val resp = api.getAlbumInfo(playListId)
                    val albumInfo = resp.albumInfo ?: return@runBlocking null
                    PlayListInfoForAudio(
                        AlbumJsonType.typeName,
                        albumInfo.albumId,
                        albumInfo.name,
                        albumInfo.authorVid,
                        albumInfo.cover,
                        resp.albumInfoExtra?.paid == true || albumInfo.authorVid == (this@SelveViaProxy.getAccount()?.vid ?: false),
                        0L,
                    )
                } catch (ex: Throwable) {
                    AppLoggers.defaultLogger.error(TAG, "query track from net failed.", ex)
                    null
                }
            }
        } ?: throw RuntimeException("query track from net failed.")
    }

    /**
     * Any failure or null answer becomes RefreshTokenResult(false, false), so callers always get a
     * non-null result.
     */
    override fun refreshToken(): RefreshTokenResult {
        return try {
            origin?.refreshToken()
        } catch (ex: Throwable) {
            null
        } ?: RefreshTokenResult(false, false)
    }

    /**
     * Holds this instance's monitor, which it shares with reportPlayback and flushLossRecords.
     * Before forwarding, it deducts the reported listen time from the cached remaining time.
     */
    @Synchronized
    override fun playTrack(
        playListId: String,
        playListType: String,
        albumId: String,
        trackId: String,
        listenTime: Long,
        isPaid: Boolean,
        progress: Int,
        localTime: Long,
        playlistVersion: Long
    ) {
        AppLoggers.defaultLogger.info(TAG, "called updateAlbumListenTime")
        // The deduction only applies once getTotalDuration has stored a positive value, and it
        // never goes below 0. For example, 60000 remaining with listenTime 15000 leaves 45000, and
        // 10000 remaining with 15000 leaves 0. The initial -1 is left untouched.
        if (lastPlayRemainMs > 0) {
            lastPlayRemainMs = 0L.coerceAtLeast(lastPlayRemainMs - listenTime)
        }
        updateAlbumListenTimeLocked(playListId, playListType, albumId, trackId, listenTime, isPaid, progress, localTime, playlistVersion)
    }

    /**
     * Callers must hold the monitor. When the host is reachable and nothing is buffered, the call
     * is forwarded directly. Otherwise the current report is merged into the buffer keyed by
     * albumId and every buffered entry is replayed. Any failure along the way lands the report
     * back in albumListenInfos.
     */
    private fun updateAlbumListenTimeLocked(
        playListId: String,
        playListType: String,
        albumId: String,
        trackId: String,
        listenTime: Long,
        isPaid: Boolean,
        progress: Int,
        localTime: Long,
        playlistVersion: Long,
    ) {
        // A null origin is turned into an exception so that the catch branch buffers the report.
        try {
            val originLocal: SelveVia = origin ?: throw RuntimeException("origin is null")
            AppLoggers.defaultLogger.info(TAG, "do updateAlbumListenTimeLocked")
            // Fast path. If this direct call throws, the catch branch buffers the report as the
            // first entry.
            if (albumListenInfos.isEmpty()) {
                originLocal.playTrack(playListId, playListType, albumId, trackId,  listenTime, isPaid, progress, localTime, playlistVersion)
                return
            }
            // The pending map is detached and replaced with an empty one before replay, so entries
            // that fail again collect in the fresh map. The stored album-listen loss list for the
            // account is also overwritten with an empty list.
            albumListenInfos.also { albumListenInfos = HashMap() }.also {
                getAccount()?.let { account ->
                    writeKV(KVLossInfo(account.vid).apply {
                        setLossAlbumListenTime(ArrayList())
                    }, false)
                }
            }.run {
                // Repeated reports for one album add up their listen time and take the newest
                // track, progress, paid flag and local time. For example, a buffered 3000 plus a
                // new 2000 is replayed as 5000.
                val record = this[albumId]
                if (record == null) {
                    this[albumId] = AlbumListenInfo(playListId, playListType, albumId, trackId, listenTime, isPaid, progress, localTime, playlistVersion)
                } else {
                    record.listenTime = record.listenTime + listenTime
                    record.trackId = trackId
                    record.progress = progress
                    record.localTime = localTime
                    record.isPaid = isPaid
                    record.localTime = localTime
                }
                // 然后向主进程回写
                for ((key, info) in this) {
                    // A blank playlist id is replaced by the album id when sent to the host.
                    try {
                        originLocal.playTrack(if (info.playListId.isNotBlank()) info.playListId else info.albumId, info.playListType, info.albumId, info.trackId, info.listenTime, info.isPaid, info.progress, info.localTime, info.playlistVersion)
                    } catch (ex: Throwable) {
                        AppLoggers.defaultLogger.info(TAG, "updateAlbumListenTimeLocked host.updateAlbumListenTime throws exception:${ex.stackTraceToString()}")
                        // A failed entry goes into the fresh map under its album key, to be
                        // retried with the next report.
                        albumListenInfos[key] = info
                    }
                }
            }
        } catch (ex: Throwable) {
            AppLoggers.defaultLogger.info(TAG, "updateAlbumListenTimeLocked throws ignore exception:${ex.stackTraceToString()}")
            // Fallback merge. An existing entry accumulates listenTime and takes the new track,
            // progress and local time, but keeps its earlier isPaid. A missing entry is created
            // from the arguments.
            albumListenInfos[albumId]?.also { info ->
                info.listenTime = info.listenTime + listenTime
                info.trackId = trackId
                info.progress = progress
                info.localTime =  localTime
            }?:run {
                albumListenInfos[albumId] = AlbumListenInfo(playListId, playListType, albumId, trackId, listenTime, isPaid, progress, localTime, playlistVersion)
            }
        }
    }

    override fun updateProgress(progress: Int, time: Long) {
        try {
            origin?.updateProgress(progress, time)
        } catch (ex: Throwable) {
        }
    }

    @Volatile
    internal var albumListenInfos: HashMap<String, AlbumListenInfo> = HashMap()

    /**
     * Pending playback reports keyed by trackId, replayed by reportPlayback in the same way.
     */
    @Volatile
    internal var playRecords: HashMap<String, PlayRecord> = HashMap()

    /**
     * Remaining play time last returned by the host, reduced locally by playTrack. -1 means no
     * value has been fetched yet.
     */
    private var lastPlayRemainMs: Long = -1L

    /**
     * Asks the host and stores its answer. With no host or a host error, it returns the stored
     * value, which may already have been reduced by playTrack or still be -1.
     */
    override fun getTotalDuration(): Long {
        AppLoggers.debugLogger.info(TAG, "getPlayRemainMs lastPlayRemainMs=${lastPlayRemainMs}.")
        try {
            origin.let { originLocal ->
                if (originLocal == null) {
                    AppLoggers.debugLogger.info(TAG, "getPlayRemainMs but main process is die.")
                } else {
                    return originLocal.getTotalDuration().apply {
                        lastPlayRemainMs = this
                        AppLoggers.debugLogger.error(TAG, "getPlayRemainMs ret: $this")
                    }
                }
            }
        } catch (ex: Throwable) {
            AppLoggers.debugLogger.error(TAG, "getPlayRemainMs error: ", ex)
        }
        return lastPlayRemainMs
    }

    override fun setTrackDuration(trackId: String, duration: Long) {
        try {
            origin?.setTrackDuration(trackId, duration)
        } catch (ex: Throwable) {
        }
    }

    override fun setAutoPlay(trackId: String?, autoPlay: Boolean) {
        try {
            origin?.setAutoPlay(trackId, autoPlay)
        } catch (ex: Throwable) {
        }
    }

    /**
     * Always throws, so this proxy cannot be handed out as a Binder.
     */
    override fun asBinder(): IBinder {
        throw RuntimeException("not use this method")
    }

    /**
     * First saves the record to per-user prefs, then forwards it to the host or buffers it like
     * updateAlbumListenTimeLocked. The buffer is keyed by trackId. Buffered fields are replaced
     * rather than accumulated: an earlier elapsedTime of 30000 followed by 45000 is sent as 45000.
     */
    override fun reportPlayback(playlistId: String, playlistType: String, albumId: String, trackId: String, duration: Long, elapsedTime: Long, updateTime: Long, rangeStart: Int, rangeEnd: Int, type: Long, playlistVersion: Long) {
        synchronized(this@SelveViaProxy) {
            try {
                // This check runs before the prefs write, so with no host nothing is saved to
                // prefs and the report only goes to playRecords.
                val originLocal: SelveVia = origin ?: throw RuntimeException("origin is null")
                try {
                    // Without an account the prefs write is skipped. The combined
                    // playlist-and-record JSON is stored under a key that includes the playlist
                    // id.
                    getAccount()?.let {
                        AlbumPlayRecord(albumId, trackId, duration, elapsedTime, updateTime, rangeStart, rangeEnd, -1L, false, "").run {
                            PlayListPlayRecordPOJO(PlayListRecord(playlistId, trackId, updateTime, playlistType, playlistVersion), this).run {
                                get<PrefsProvider>().editUserPrefsAlt(it.vid).putString("play_record_$playlistId", Gson().toJson(this)).apply()
                            }
                            // A blank stored value counts as no record.
                            get<PrefsProvider>().getUserPrefs(it.vid).getString("last_play_record", "")?.let { json ->
                                val record = if (json.isBlank()) null else Gson().fromJson(json, AlbumPlayRecord::class.java)
                                // last_play_record is only replaced by a strictly newer
                                // updateTime, so an equal or older report leaves it as it is.
                                if (record == null || record.updateTime < this.updateTime) {
                                    get<PrefsProvider>().editUserPrefsAlt(it.vid).putString("last_play_record", Gson().toJson(this)).apply()
                                }
                            }
                        }
                    }
                } catch (ex: Throwable) {
                    AppLoggers.defaultLogger.error(TAG, "save play record into mmkv failed.", ex)
                }
                // A failure of this direct call is caught below, and the report then becomes the
                // first buffered entry.
                if (playRecords.isEmpty()) {
                    originLocal.reportPlayback(playlistId, playlistType, albumId,trackId, duration, elapsedTime,updateTime, rangeStart, rangeEnd, type, playlistVersion)
                    return
                }
                // Detaches the pending map and clears the stored loss-record list for the account,
                // the same swap as in updateAlbumListenTimeLocked.
                playRecords.also { playRecords = HashMap() }.also {
                    getAccount()?.let { account ->
                        writeKV(KVLossInfo(account.vid).apply {
                            setLossPlayRecord(ArrayList())
                        }, false)
                    }
                }.run {
                    // The current report replaces any buffered entry for the same track and is
                    // then replayed together with the others.
                    val record = this[trackId]
                    if (record == null) {
                        this[trackId] = PlayRecord(playlistId, playlistType, albumId, trackId, duration, elapsedTime, updateTime, rangeStart, rangeEnd, type, playlistVersion)
                    } else {
                        record.playListId = playlistId
                        record.playListType = playlistType
                        record.albumId = albumId
                        record.duration = duration
                        record.elapsedTime = elapsedTime
                        record.updateTime = updateTime
                        record.rangStart = rangeStart
                        record.rangeEnd = rangeEnd
                        record.type = type
                        record.playlistVersion = playlistVersion
                    }
                    // 然后向主进程回写
                    for ((key, info) in this) {
                        try {
                            originLocal.reportPlayback(if (info.playListId.isNotBlank()) info.playListId else info.albumId, info.playListType, info.albumId, info.trackId, info.duration, info.elapsedTime, info.updateTime, info.rangStart, info.rangeEnd, info.type, info.playlistVersion)
                        } catch (ex: Throwable) {
                            // Entries the host rejects go into the fresh map for the next report.
                            playRecords[key] = info
                        }
                    }
                }
            } catch (ex: Throwable) {
                // Buffers the report when there is no host or the prefs and swap steps fail. An
                // existing entry for the track gets every field except trackId overwritten.
                playRecords[trackId]?.also { record ->
                    record.playListId = playlistId
                    record.playListType = playlistType
                    record.albumId = albumId
                    record.duration = duration
                    record.elapsedTime = elapsedTime
                    record.updateTime = updateTime
                    record.rangStart = rangeStart
                    record.rangeEnd = rangeEnd
                    record.type = type
                    record.playlistVersion = playlistVersion
                }?:run {
                    playRecords[trackId] = PlayRecord(playlistId, playlistType, albumId, trackId, duration, elapsedTime, updateTime, rangeStart, rangeEnd, type, playlistVersion)
                }
            }
        }
    }

    override fun cancelDownload(albumId: String) {
        try {
            origin?.cancelDownload(albumId)
        } catch (ex: Throwable) {
        }
    }

    override fun addToPlayList(trackId: String?) {
        try {
            origin?.addToPlayList(trackId)
        } catch (ex: Throwable) {
        }
    }

    override fun removeTrack(trackId: String?) {
        try {
            origin?.removeTrack(trackId)
        } catch (ex: Throwable) {
        }
    }

    /**
     * The network fallback requests the text for trackId and returns null if that also fails, so
     * callers must handle null.
     */
    override fun getTtsInfo(
        albumId: String,
        trackId: String,
        model: String
    ): TTSInfoForTransport? {
        return try {
           origin?.getTtsInfo(albumId, trackId, model) ?: throw RuntimeException("null")
        } catch (ex: Throwable) {
            AppLoggers.debugLogger.error(TAG, "loadTTSInfo error: ", ex)
            null
        } ?:runBlocking {
            try {
                val api: TrackApi = CommonUtils.getAppScope().get()
                val resp = api.getTrackText(0L, trackId)
                TTSInfoForTransport(
                    "wehear://" + resp.text,
                    mutableListOf<TTSBagForTransport>().apply {
                        resp.posInfo?.let { posInfos ->
                            posInfos.forEachIndexed { index, type ->
                                this@apply.add(TTSBagForTransport(
                                    "tmp_$index",
                                    type.posBegin.toInt(),
                                    type.posEnd.toInt()
                                ))
                            }
                        }
                    }
                )
            } catch (ex: Throwable) {
                null
            }
        }
    }

    /**
     * Replays the loss records stored for the current account, then overwrites both stored lists
     * with empty ones. It does nothing without an account. JVM monitors are reentrant, so the
     * nested synchronized block in reportPlayback does not block here.
     */
    @Synchronized
    fun flushLossRecords() {
        getAccount()?.also { account ->
            KVLossInfo(account.vid).also { lossInfo ->
                readKV(lossInfo, false)
            }.run {
                // Each stored album record goes through the same buffering path as a live report.
                // Records that fail again stay only in the in-memory maps, since the stored lists
                // are cleared below.
                getLossAlbumListenTime()?.forEach { info ->
                    updateAlbumListenTimeLocked(if (info.playListId.isNotBlank()) info.playListId else info.albumId, info.playListType, info.albumId,
                        info.trackId, info.listenTime, info.isPaid, info.progress, info.localTime, info.playlistVersion)
                }
                getLossPlayRecord()?.forEach { info ->
                    reportPlayback(if (info.playListId.isNotBlank()) info.playListId else info.albumId, info.playListType, info.albumId,
                        info.trackId, info.duration, info.elapsedTime, info.updateTime, info.rangStart, info.rangeEnd, info.type, info.playlistVersion)
                }
                // Clearing happens after both replays, so the stored lists still hold the records
                // while they are being sent.
                setLossAlbumListenTime(ArrayList())
                setLossPlayRecord(ArrayList())
                writeKV(this, false)
            }
        }
    }

    /**
     * Without a host answer the offset is multiplied by 100. For example, 5 becomes 500.
     */
    override fun getOffsetOf(offset: Long): Long {
        return try {
            origin?.getOffsetOf(offset)
        } catch (ex: Throwable) {
            null
        } ?: run {
            offset.times(100)
        }
    }

    /**
     * The new host, which may be null, takes effect immediately for every later call.
     */
    fun bindOrigin(newOrigin: SelveVia?) {
        origin = newOrigin
        // Only the call that moves refCount from 0 to 1 launches LossDataWriteBackTask on the IO
        // dispatcher within appScope. Later calls just replace origin.
        if (0 == refCount.getAndIncrement()) {
            refreshJob?.cancel()
            refreshJob = appScope.launch(Dispatchers.IO) {
                LossDataWriteBackTask(this, this@SelveViaProxy).run()
            }
        }
    }

}
