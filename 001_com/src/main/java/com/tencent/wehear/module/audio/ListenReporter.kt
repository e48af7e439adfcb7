/*
 * Accumulates listening activity and uploads it: updateAlbumListenTime folds each chunk into
 * pendingReports (keyed by buildKey) and into either the paid total or crossDayReports, persisting
 * each to preferences or the entity store. A Mutex-guarded pendingCount tracks updates in flight,
 * and when it returns to zero minusAlbumListenTimeCount either runs a deferred progress upload or
 * just saves pending records. An upload swaps pendingReports out under lock, converts the entries
 * to ListenProgressItem and, on failure, merges them back so their time is kept. Changes to
 * pendingReports and the listen-time totals happen inside synchronized(lock), while pendingCount
 * and reportPending are guarded by mutex.
 */
package com.tencent.wehear.module.audio

import app.activity.LogTagOwner
import android.content.Context
import android.os.SystemClock
import app.api.TrackApi
import app.audio.ListenTimeComparator
import app.cache.album.getAlbumVO
import app.central.AccountManager
import app.central.AppConfig
import app.central.AppLoggers
import app.central.DynamicEntityStore
import app.central.IdentityProvider
import app.central.MemberRepository
import app.central.PrefsProvider
import java.util.Collections.singletonList
import com.tencent.wehear.api.proto.ListenProgressBody
import com.tencent.wehear.api.proto.ListenProgressItem
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.weread.ds.hear.report.ListenTimeReport
import app.util2.CommonUtils
import okhttp3.Request
import app.jsonmodel.AppJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.network.NetworkTypeProvider
import app.recorder.ToastUtil
import app.report.ListenTimeReportComparator
import app.report.ListenTimeReportMerger
import of.AppScope
import sign.SignatureDigest
import androidx.compose.runtime.mutableLongStateOf
import app.util.DurationUnit
import app.util.RunningReduceSequence
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.atomicfu.atomic
import kotlin.jvm.internal.Ref

class ListenReporter(
    private val context: Context,
    private val albumApi: TrackApi,
    private val authService: AccountManager,
    private val simpleKVService: PrefsProvider,
    internal val kvService: DynamicEntityStore,
    private val deviceService: IdentityProvider,
    private val buildService: AppConfig,
    private val payService: MemberRepository,
    private val albumService: AlbumLocalService,
) : LogTagOwner {
    /**
     * Companion helpers take the reporter explicitly and touch its internal lock, mutex and
     * pendingReports, so they follow the same locking rules as instance methods.
     */
    companion object {
        /**
         * Supplies the per-request nonce in addSignedHeaders.
         */
        private val random = SecureRandom()

        fun create(
            applicationContext: Context,
            trackApi: TrackApi,
            accountManager: AccountManager,
            prefs: PrefsProvider,
            loginScopeLeveDb: DynamicEntityStore,
            identityProvider: IdentityProvider,
            appConfig: AppConfig,
            memberRepository: MemberRepository,
            albumLocalService: AlbumLocalService,
        ) = ListenReporter(
            applicationContext, trackApi, accountManager, prefs, loginScopeLeveDb,
            identityProvider, appConfig, memberRepository, albumLocalService,
        )

        /**
         * Returns the items to send plus the raw records they came from, so sendProgressAndMerge
         * can restore the records if the upload fails.
         */
        suspend fun collectProgressItems(reporter: ListenReporter): Pair<List<ListenProgressItem>, ConcurrentHashMap<String, KVReportListenTimeInfo>> {
            val reports = mutableListOf<ListenProgressItem>()
            val toReport: ConcurrentHashMap<String, KVReportListenTimeInfo>
            // Swapping in a fresh map under lock means updates arriving during the upload land in
            // the new map and are neither lost nor sent twice.
            synchronized(reporter.lock) {
                toReport = ConcurrentHashMap<String, KVReportListenTimeInfo>(reporter.pendingReports.size)
                toReport.putAll(reporter.pendingReports)
                reporter.pendingReports = ConcurrentHashMap<String, KVReportListenTimeInfo>()
                // With nothing pending, both returned collections are empty and no device or
                // member lookup happens.
                if (toReport.isEmpty()) {
                    return Pair(ArrayList<ListenProgressItem>(), ConcurrentHashMap<String, KVReportListenTimeInfo>())
                }
            }
            val deviceId = reporter.deviceService.getDeviceId()
            val memberInfo = reporter.payService.memberInfo.value
            val isVip = memberInfo?.isMember ?: false
            val sorted = toReport.values.toList().sortedWith(ListenTimeComparator())
            sorted.forEach { report ->
                val albumVO = reporter.albumService.cacheService.getAlbumVO(report.albumId)
                val subscribed = albumVO?.infoExtra?.isSubscribed ?: false
                // For default-key playlists the playlist id is sent and the album id is left null;
                // for others it is the reverse.
                val isDefaultKey = CommonUtils.isDefaultKey(report.playlistType)
                reports.add(
                    ListenProgressItem(
                        albumId = if (isDefaultKey) null else report.albumId,
                        tracklistId = if (isDefaultKey) report.playListId else null,
                        trackId = report.trackId,
                        trackProgress = report.progress,
                        listenTime = TimeUnit.MILLISECONDS.toSeconds(report.listenTime),
                        deviceId = deviceId,
                        isMember = isVip,
                        localCount = report.localCount,
                        isSubscribed = subscribed,
                        timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
                        netType = report.networkType,
                        tracklistVersion = report.trackListVersion,
                    ),
                )
            }
            return Pair(reports, toReport)
        }

        /**
         * Treats an empty list as success; a non-success result is turned into an exception so
         * both failure kinds share the catch block.
         */
        suspend fun sendProgressAndMerge(reporter: ListenReporter, reports: List<ListenProgressItem>, toReport: ConcurrentHashMap<String, KVReportListenTimeInfo>) {
            try {
                if (reports.isEmpty()) {
                    AppLoggers.getDefaultLogger().info(reporter.TAG, "reportProgressLocked report list is empty")
                } else {
                    val result = reporter.albumApi.reportListenProgress(ListenProgressBody(reports))
                    if (!result.isSuccess) {
                        throw RuntimeException("failed")
                    }
                }
            } catch (throwable: Throwable) {
                AppLoggers.getDefaultLogger().error(reporter.TAG, "reportProgressLocked failed: ${throwable.message}", throwable)
                // Bumps pendingCount so the minusAlbumListenTimeCount call below brings it back to
                // its prior value and, if that is zero, schedules the follow-up task.
                reporter.mutex.withLock {
                    reporter.pendingCount++
                }
                synchronized(reporter.lock) {
                    toReport.values.forEach { report ->
                        val key = reporter.buildKey(report.playlistType, report.albumId, report.playListId, report.trackId, report.networkType, report.trackListVersion)
                        val old = reporter.pendingReports.get(key)
                        if (old == null) {
                            val old =
                                reporter.pendingReports.putIfAbsent(
                                    key,
                                    report,
                                )
                            if (old != null) {
                                old.listenTime += report.listenTime
                                old.localCount += report.localCount
                            }
                        } else {
                            old.listenTime += report.listenTime
                            old.localCount += report.localCount
                        }
                    }
                }
                reporter.minusAlbumListenTimeCount()
            }
            // Runs on success and failure alike, so the persisted record set always reflects what
            // is still pending.
            reporter.launchSaveReports()
        }

        /**
         * 添加听书时长与签名请求头
         *
         * reports 为 null 时走简单模式，直接上报 listenTime。
         *
         * reports 不为 null 时走复杂模式，wrts_listentime 的字段包含听书时长列表与时间戳：listentime.timestamp|listentime.timestamp|listentime.timestamp
         */
        fun addSignedHeaders(
            userId: Long,
            listenTime: Long,
            ts: Long,
            reports: List<ListenTimeReport>?,
            builder: Request.Builder,
        ) {
            // Nonce lies in the range 0 until Int.MAX_VALUE.
            val nonce = random.nextInt(Int.MAX_VALUE)
            val timestamp = System.currentTimeMillis() / 1000
            val listenTimeReport: String
            if (reports == null) {
                // Simple mode sends whole seconds, so 5500 ms becomes "5".
                listenTimeReport = (listenTime / 1000).toString()
            } else {
                if (reports.isEmpty()) {
                    listenTimeReport = "0"
                } else {
                    // Reports are sorted and fed pairwise to ListenTimeReportMerger together with
                    // a one-day cutoff and two mutable refs, counter starting at 0 and limit at 2.
                    val cutoff = System.currentTimeMillis() - DurationUnit.DAYS.toMillis(1)
                    val limit = Ref.IntRef()
                    limit.element = 2
                    val counter = Ref.IntRef()
                    val compressed =
                        RunningReduceSequence(
                            reports.asSequence().sortedWith(ListenTimeReportComparator()),
                            ListenTimeReportMerger(cutoff, reports, counter, limit),
                        )
                    val sb = StringBuilder()
                    for (item in compressed) {
                        // Each surviving item becomes "seconds.timestampSeconds|", so listenTime
                        // 12000 with timestamp 3000000 yields "12.3000|".
                        sb.append("${item.listenTime / 1000}.${item.timestamp / 1000}")
                        sb.append('|')
                    }
                    // Drops the trailing '|'.
                    listenTimeReport = sb.substring(0, sb.length - 1)
                }
            }
            val epoch = TimeUnit.MILLISECONDS.toSeconds(ts)
            builder.addHeader("wrts_listentime", listenTimeReport)
            // Logs only when there is non-zero time to report.
            if (listenTimeReport != "0") {
                AppLoggers.getDefaultLogger().info("ListenReporter", "addSignatureHeader: $listenTimeReport")
            }
            // The signed source joins the user id, the header value and ts in seconds, so the
            // signature ties the reported time to that user and epoch.
            val src = "${userId}_${listenTimeReport}_$epoch"
            val signature =
                SignatureDigest.Default.digest(
                    "$timestamp$nonce$src<sign-salt>",
                    Charsets.UTF_8,
                )
            // Header layout is nonce_timestamp_signature_epoch, letting the receiver rebuild the
            // digest input from the same values.
            builder.addHeader("wrts_signature", "${nonce}_${timestamp}_${signature}_$epoch")
        }
    }

    /**
     * Guards pendingReports, the two time totals and crossDayReports updates.
     */
    internal val lock = Any()
    /**
     * Single thread, so launched uploads and saves run one at a time in launch order.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(1, TAG)

    private val createdAt = mutableLongStateOf(SystemClock.elapsedRealtime())

    /**
     * Number of updateAlbumListenTime calls in progress plus failed-upload bumps; read and written
     * only under mutex.
     */
    private var pendingCount = 0

    /**
     * Unpaid listening time in milliseconds, persisted under "listen_time" after each change.
     */
    @Volatile
    private var listenTime = 0L // 普通听书时长

    @Volatile
    private var paidListenTime: Long = 0L // 保存单独的付费听书时长

    /**
     * Replaced with a new list on every change instead of mutated, so a reader holding the old
     * reference sees a consistent list.
     */
    @Volatile
    private var crossDayReports: List<ListenTimeReport> = emptyList()

    /**
     * Set when reportProgress arrives while updates are in flight, so the upload runs once the
     * count reaches zero.
     */
    private var reportPending = false

    /**
     * Keyed by buildKey; replaced wholesale by collectProgressItems, so callers must reread the
     * field rather than keep a reference.
     */
    internal var pendingReports = ConcurrentHashMap<String, KVReportListenTimeInfo>()

    private val mutex = Mutex()

    /**
     * Decrements pendingCount; only the caller that brings it to zero picks a task, an upload if
     * one was deferred, otherwise a plain save.
     */
    suspend fun minusAlbumListenTimeCount() {
        var report: (() -> Unit)? = null
        mutex.withLock {
            pendingCount--
            if (pendingCount == 0) {
                if (reportPending) {
                    reportPending = false
                    report = ReportProgressTask(this)
                } else {
                    report = ReportCrossDayTask(this)
                }
            }
        }
        // Invoked after the mutex is released so the task's launch does not happen while holding
        // it.
        report?.invoke()
    }

    /** Elapsed realtime of the last throttled progress report (ReportProgressContinuation). */
    internal val startTime = atomic(0L)

    internal suspend fun prepareReportItems() = collectProgressItems(this)

    internal suspend fun reportListenTimeToServer(
        reports: List<ListenProgressItem>, toReport: ConcurrentHashMap<String, KVReportListenTimeInfo>
    ) = sendProgressAndMerge(this, reports, toReport)

    // 上报待上报的听书进度
    internal fun launchReportProgress() {
        // Collect and send run in one coroutine on the single-thread dispatcher, so two uploads
        // never overlap.
        AppScope.launch(dispatcher) {
            val (reports, current) = collectProgressItems(this@ListenReporter)
            sendProgressAndMerge(this@ListenReporter, reports, current)
        }
    }

    // 保存待上报的听书记录
    internal fun launchSaveReports() {
        AppScope.launch(dispatcher) {
            // Writes a snapshot of all current pending records as one entity, replacing what was
            // stored before.
            kvService.saveEntity(KVReportListenTime().apply { record = pendingReports.values.toList() })
        }
    }

    /**
     * Persists crossDayReports under the user's prefs, removing the key when the list is empty and
     * compressing it first when it exceeds 100 entries.
     */
    fun saveCrossDayReports() {
        val editor = simpleKVService.editUserPrefs(authService.getUserId() ?: 0L)
        if (crossDayReports.isEmpty()) {
            editor.remove("listen_time_cross_day").apply()
            return
        }
        // 当记录大于100条时，开始压缩记录
        if (crossDayReports.size > 100) {
            AppLoggers.getDefaultLogger().info(TAG, "onListenTimeReportsChanged: start compress ${crossDayReports.size}")
            val now = System.currentTimeMillis()
            val yesterdayStart = now - DurationUnit.DAYS.toMillis(1)
            // 记录越多，合并阈值越大
            val maxSize =
                when {
                    crossDayReports.size > 1000 -> 120000
                    crossDayReports.size > 600 -> 60000
                    crossDayReports.size > 400 -> 30000
                    crossDayReports.size > 240 -> 20000
                    else -> 15000
                }
            // Reports are ordered by timestamp and adjacent ones are combined through
            // ReportCompressor using the one-day cutoff and the chosen threshold.
            crossDayReports =
                RunningReduceSequence(
                    crossDayReports.asSequence().sortedWith(ReportTimeComparator()),
                    ReportCompressor(cutoff = yesterdayStart, threshold = maxSize, now = now),
                ).toList()
        }
        AppLoggers.getDefaultLogger().info(TAG, "onListenTimeReportsChanged: ${crossDayReports.size}")
        editor.putString("listen_time_cross_day", AppJson.DEFAULT_JSON.encodeToString<List<ListenTimeReport>>(crossDayReports)).apply()
    }

    /**
     * Concatenates fields without separators; only default-key playlists include the version, so
     * album "a", playlist "p", track "t", network "wifi", version 3 give "aptwifi3" for
     * default-key playlists and "aptwifi" otherwise.
     */
    private fun buildKey(
        playlistType: String,
        albumId: String,
        playListId: String,
        trackId: String,
        networkType: String,
        trackListVersion: Long,
    ): String = if (CommonUtils.isDefaultKey(playlistType)) "$albumId$playListId$trackId$networkType$trackListVersion" else "$albumId$playListId$trackId$networkType"

    init {
        // Restores persisted state in the background under lock, so updates that start during the
        // load wait for it.
        AppScope.launch(Dispatchers.IO) {
            synchronized(lock) {
                kvService
                    .updateEntity(
                        KVReportListenTime(),
                    ).record
                    ?.forEach { listenTimeInfo ->
                        val key =
                            buildKey(
                                listenTimeInfo.playlistType,
                                listenTimeInfo.albumId,
                                listenTimeInfo.playListId,
                                listenTimeInfo.trackId,
                                listenTimeInfo.networkType,
                                listenTimeInfo.trackListVersion,
                            )
                        // Duplicate stored keys collapse into one entry whose listenTime is the
                        // sum.
                        val old = pendingReports.putIfAbsent(key, listenTimeInfo)
                        if (old != null) {
                            synchronized(old) {
                                old.listenTime += listenTimeInfo.listenTime
                            }
                        }
                    }

                listenTime = simpleKVService.getUserSecurePrefs(authService.getUserId() ?: 0L).getLong("listen_time", 0L)
                crossDayReports =
                    simpleKVService.getUserSecurePrefs(authService.getUserId() ?: 0L).getString("listen_time_cross_day", null)?.let { reportsStr ->
                        AppJson.DEFAULT_JSON.decodeFromString<List<ListenTimeReport>?>(reportsStr)
                    } ?: emptyList()
                paidListenTime = simpleKVService.getUserSecurePrefs(authService.getUserId() ?: 0L).getLong("paid_listen_time", 0L)

                // 听书时长不足1000时视为无效并清除
                if (listenTime in 1..999) {
                    listenTime = 0L
                    simpleKVService.editUserPrefs(authService.getUserId() ?: 0L).remove("listen_time").apply()
                }
            }
        }
    }

    // 取出并清零已累计的听书时长
    fun takeListenTime(paid: Boolean): Long {
        var ret = 0L
        synchronized(lock) {
            when (paid) {
                true -> {
                    if (paidListenTime >= 1000) {
                        ret = paidListenTime
                        paidListenTime = 0L
                        simpleKVService.editUserPrefs(authService.getUserId() ?: 0L).putLong("paid_listen_time", 0L).apply()
                    }
                }

                else -> {
                    if (listenTime >= 1000) {
                        ret = listenTime
                        listenTime = 0L
                        simpleKVService.editUserPrefs(authService.getUserId() ?: 0L).putLong("listen_time", 0L).apply()
                    }
                }
            }
        }
        return ret
    }

    /**
     * Adds time in milliseconds to the paid or unpaid total and persists the new total
     * immediately.
     */
    fun addListenTime(
        time: Long,
        paid: Boolean,
    ) {
        synchronized(lock) {
            when (paid) {
                true -> {
                    paidListenTime += time
                    simpleKVService.editUserPrefs(authService.getUserId() ?: 0L).putLong("paid_listen_time", paidListenTime).apply()
                }
                false -> {
                    listenTime += time
                    simpleKVService.editUserPrefs(authService.getUserId() ?: 0L).putLong("listen_time", listenTime).apply()
                }
            }
        }
    }

    /**
     * Returns at once when buildService.isProduction is true; otherwise uploads now if no update
     * is in flight, or marks the upload for minusAlbumListenTimeCount to start.
     */
    suspend fun reportProgress() {
        if (buildService.isProduction) return
        var runInScope = false
        mutex.withLock {
            if (pendingCount == 0) {
                reportPending = false
                runInScope = true
            } else {
                reportPending = true
            }
        }
        if (runInScope) {
            launchReportProgress()
        }
    }

    /**
     * The count is raised before any work so a concurrent reportProgress defers until this update
     * has reached pendingReports.
     */
    suspend fun updateAlbumListenTime(
        playListId: String,
        playlistType: String,
        albumId: String,
        trackId: String,
        listenTime: Long,
        paid: Boolean,
        maxProgress: Int,
        localTime: Long,
        trackListVersion: Long,
    ) {
        if (buildService.isProduction) return
        mutex.withLock {
            pendingCount++
        }
        // Paid time goes only to the paid total; unpaid time goes to crossDayReports.
        if (paid) {
            addListenTime(listenTime, true)
        } else {
            synchronized(lock) {
                val reports = crossDayReports
                val curTime = System.currentTimeMillis()
                if (reports.isEmpty()) {
                    crossDayReports = singletonList(ListenTimeReport(listenTime, curTime))
                } else {
                    val last = reports.last()
                    // 上一条记录小于10秒时，更新上一条记录
                    if (last.listenTime < 10000) {
                        crossDayReports =
                            reports.mapIndexed { index, report ->
                                if (index == reports.lastIndex) {
                                    ListenTimeReport(last.listenTime + listenTime, curTime)
                                } else {
                                    report
                                }
                            }
                    } else {
                        crossDayReports = reports + ListenTimeReport(listenTime, curTime)
                    }
                }
                saveCrossDayReports()
            }
        }

        // Network type is resolved per track and is part of the key, so the same track on
        // different networks yields separate records.
        val networkType = NetworkTypeProvider(context).getSupplyNetworkType(trackId)

        synchronized(lock) {
            val key = buildKey(playlistType, albumId, playListId, trackId, networkType, trackListVersion)
            val info = pendingReports.get(key)
            if (info == null) {
                val info =
                    KVReportListenTimeInfo(
                        playlistType = playlistType,
                        trackId = trackId,
                        albumId = albumId,
                        playListId = playListId,
                        networkType = networkType,
                        trackListVersion = trackListVersion,
                    ).apply {
                        this.listenTime = listenTime
                        this.progress = maxProgress
                        this.localTime = localTime
                        localCount = 1
                    }

                // Under lock the slot was just seen empty, so this merge branch matches the one
                // below: time adds up, count increases, progress and local time take the latest
                // values.
                val old = pendingReports.putIfAbsent(key, info)
                if (old != null) {
                    old.listenTime += listenTime
                    old.progress = maxProgress
                    old.localTime = localTime
                    old.localCount++
                }
            } else {
                info.listenTime += listenTime
                info.progress = maxProgress
                info.localTime = localTime
                info.localCount++
            }
        }
        // Always reached after the increment above, keeping pendingCount balanced.
        minusAlbumListenTimeCount()
    }
}
