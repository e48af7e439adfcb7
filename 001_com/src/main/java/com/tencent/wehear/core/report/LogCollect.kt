/*
 * Builds analytics report messages and hands them to an injected CaldaDexService for upload. Each
 * reporting method first calls createBaseReport to make a header that carries the event name,
 * timestamp, app identity and user id. It then fills a message builder, wraps the builder in
 * EncodedProtoPayload and reports it under the same event name it put in the header. Koin supplies
 * dependencies on demand, so Koin must be started before any method runs. logAppWake does its work
 * on appScope's IO dispatcher and keeps a wake-session id in preferences. logDeviceInfo caches
 * costly device figures in DeviceCache, using -1 to mean "not read yet".
 */
package com.tencent.wehear.core.report

import app.central.userId
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Base64

import app.appScope

import device.DeviceUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.activity.LogTagOwner

import metrics.DeviceCache

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

import proto.ActionType
import app.article.ArticleDetail
import app.article.ArticleFull
import app.article.ArticleHeader
import app.article.ArticleHeading
import app.article.ArticleSummary
import app.article.Assignment
import proto.ChargeAction
import proto.CommonReport
import app.article.ConfigMessage
import proto.ConnectDeviceReport
import proto.EnterReport
import app.article.ErrorEvent
import proto.ItemType
import proto.ModuleType
import app.article.PageType
import proto.PatchAction
import proto.PatchStatus
import app.article.PlaybackEvent
import app.article.PlaybackState
import proto.PlayerAction
import proto.PlayerErrorLevel
import app.article.Profile
import proto.RecommendAction
import app.article.ReportMessage
import proto.RoleType
import proto.RoomInviteAction
import app.article.SceneInfo
import app.article.SceneItem
import app.article.SceneStats
import app.article.SceneType
import app.article.ScheduleEntry
import app.article.SessionStats
import proto.ShareReport
import proto.ShareType
import proto.ShelfAction
import proto.SpeedAction
import proto.StopReason
import app.article.StreamReport
import app.article.TrackEvent
import proto.TracingReport
import proto.UploadScene

import app.report.exit.EncodedProtoPayload

import scheme.PendingScheme

import app.central.AccountManager
import app.central.AppConfig
import app.central.ChannelIdSource
import app.central.IdentityProvider
import app.central.AppLoggers
import app.central.CaldaDexService
import app.central.PlaybackControl
import app.central.PrefsProvider
import app.central.parseScheme

import java.io.File

object LogCollect: KoinComponent, LogTagOwner {

    // Maps a process exit reason code to its name.
    fun exitReasonName(reason: Int): String {
        // Codes 0 through 12 each get their own name, for example 6 gives "REASON_ANR". Any other
        // value, including negatives and 13, gives "REASON_OTHER".
        return when (reason) {
            0 -> "REASON_UNKNOWN"
            1 -> "REASON_EXIT_SELF"
            2 -> "REASON_SIGNALED"
            3 -> "REASON_LOW_MEMORY"
            4 -> "REASON_CRASH"
            5 -> "REASON_CRASH_NATIVE"
            6 -> "REASON_ANR"
            7 -> "REASON_INITIALIZATION_FAILURE"
            8 -> "REASON_PERMISSION_CHANGE"
            9 -> "REASON_EXCESSIVE_RESOURCE_USAGE"
            10 -> "REASON_USER_REQUESTED"
            11 -> "REASON_USER_STOPPED"
            12 -> "REASON_DEPENDENCY_DIED"
            else -> "REASON_OTHER"
        }
    }

    /**
     * Writes a local log line with every argument, then sends the report. Optional text fields
     * default to empty strings, so callers set only the fields they need.
     */
    fun logCommonReport(scene: String,
                        itemId: String,
                        type: String = "",
                        action: String,
                        index: Long = -1L,
                        hints: String = "",
                        utm: String = "",
                        value: String = "",
                        commFieldOne: String = "",
                        commFieldTwo: String = "",
                        commFieldThree: String = ""
    ) {
        AppLoggers.logger().i(
            TAG,
            "logCommonReport: scene = $scene; itemId=$itemId; type=$type; action=$action; index=$index; hints=$hints; utm=$utm; value=$value; comm_field_one=$commFieldOne; comm_field_tow=$commFieldTwo; comm_field_three=$commFieldThree"
        )
        // The header's event name matches the name passed to reporter.report below. Every method
        // in this object keeps these two names the same.
        val payload = CommonReport.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_common_report"))
            .setScene(scene)
            .setItemId(itemId)
            .setType(type)
            .setAction(action)
            .setHints(hints)
            .setUtm(utm)
            .setValue(value)
            .setCommFieldOne(commFieldOne)
            .setCommFieldTwo(commFieldTwo)
            .setCommFieldThree(commFieldThree)

        // A negative index means none was given
        if (index >= 0) {
            // With the default index of -1 the field is never set and keeps its message default.
            // An index of 0 or above, such as 3, is written as given.
            payload.setIndex(index)
        }

        reporter.report("wh_common_report", EncodedProtoPayload(payload))
    }

    fun logRoomActiveReport(
        roomId: String,
        roleType: RoleType,
        start: Int,
        end: Int,
        action: ActionType,
        context: String,
        itemId: String,
        itemType: ItemType) {

        // The start and end values are widened from Int to Long for the message fields. The room
        // id, role, action, item and context fill the remaining fields.
        val payload = SessionStats.getDefaultInstance().toBuilder()
            .setMeta(createBaseReport("wh_room_active_report"))
            .setName(roomId)
            .setCount(roleType)
            .setStart(start.toLong())
            .setEnd(end.toLong())
            .setLevel(action)
            .setLabel(itemId)
            .setRetries(itemType)
            .setTag(context)

        reporter.report("wh_room_active_report", EncodedProtoPayload(payload))
    }

    fun logRoomInviteReport(
        roomId: String,
        roleType: RoleType,
        action: RoomInviteAction,
        index: Long,
        context: String) {

        // The invite index goes into the timestamp field. The role and action enums go into the
        // hour fields.
        val payload = Assignment.getDefaultInstance().toBuilder()
            .setEvent(createBaseReport("wh_room_invite_report"))
            .setNote(roomId)
            .setStartHour(roleType)
            .setEndHour(action)
            .setTimestamp(index)
            .setAuthor(context)

        reporter.report("wh_room_invite_report", EncodedProtoPayload(payload))
    }

    fun logPatchStatus(action: PatchStatus, actionContext: String) {
        // logPatchReport reports under this same "wh_patch_report" name, but it builds a
        // PlaybackEvent instead of an ErrorEvent.
        val payload = ErrorEvent.getDefaultInstance().toBuilder()
            .setPayload(createBaseReport("wh_patch_report"))
            .setIndex(action)
            .setLabel(actionContext)

        reporter.report("wh_patch_report", EncodedProtoPayload(payload))
    }

    fun logShelfAction(action: ShelfAction, actionContext: String) {
        // The shelf action enum goes into the count field, and the action context goes into the
        // title.
        val payload = ArticleHeading.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_shelf_action_report"))
            .setCount(action)
            .setTitle(actionContext)

        reporter.report("wh_shelf_action_report", EncodedProtoPayload(payload))
    }

    fun logSpeedReport(module: ModuleType, moduleContext: String, action: SpeedAction, time: Long, trace: String = "") {
        // The time is passed through unchanged. The trace defaults to an empty string.
        val payload = ReportMessage.getDefaultInstance().toBuilder()
            .setInfo(createBaseReport("wh_speed_report"))
            .setKind(module)
            .setTitle(moduleContext)
            .setLevel(action)
            .setTime(time)
            .setContent(trace)

        reporter.report("wh_speed_report", EncodedProtoPayload(payload))
    }

    /**
     * The timestamp is in whole seconds, for example 1700000123456 ms becomes 1700000123. The
     * identity is baseUrl, then ".", then versionCode. A null userId is sent as 0. The block runs
     * after these defaults, so it can override any of them.
     */
    internal fun createBaseReport(name: String, block: ArticleHeader.Builder.() -> Unit = {}): ArticleHeader {
        return ArticleHeader.newBuilder()
            .setName(name)
            .setTimestamp(System.currentTimeMillis() / 1000)
            .setIdentity(get<AppConfig>().baseUrl + "." + get<AppConfig>().versionCode)
            .setPlatform(1)
            .setUserId(get<AccountManager>().userId ?: 0L)
            .apply(block)
            .build()
    }

    fun flush() {
        // Only forwards to the reporter. Whatever buffering it does is up to the reporter.
        reporter.flush()
    }

    /**
     * Resolved lazily from Koin the first time any report or flush touches it.
     */
    val reporter: CaldaDexService by inject()

    // Maps a network error code to the error category used in reports.
    fun classifyNetError(errorCode: Int): Int {
        // Several codes can share one category. For example, -1018, -1005 and -1003 all give 4,
        // and -1011 gives 3. Any code not listed, including 0 and positive values, gives 1.
        return when (errorCode) {
            -1021 -> 11
            -1020 -> 8
            -1019 -> 5
            -1018,
            -1005,
            -1003
                -> 4
            -1016,
            -1015,
            -1012,
            -1010,
            -1009,
            -1008,
            -1007,
            -1006,
            -1002,
            -1000
                -> 2
            -1014,
            -1013,
            -1004
                -> 13
            -1011 -> 3
            else -> 1
        }
    }

    fun logAppShare(action: ShareType, scene: String, context: String) {
        // The share type goes into the type field. The scene and context are stored as given.
        val payload = ShareReport.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_app_share"))
            .setType(action)
            .setScene(scene)
            .setContext(context)

        reporter.report("wh_app_share", EncodedProtoPayload(payload))
    }

    /**
     * A share of a voice room: the share action and scene with the room id, the share query and
     * the message it went out in (none when null).
     */
    fun logRoomShareReport(roomId: String, scene: Int, action: Int, query: String, messageId: Long?) {
        // The context is built as "roomId=<id>&<query>", with "&messageId=<id>" added only when
        // messageId is not null. For example, room "r1", query "a=b" and message 5 give
        // "roomId=r1&a=b&messageId=5". The Int scene is sent as its decimal text.
        val payload = ShareReport.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_room_share_report"))
            .setType(action)
            .setScene(scene.toString())
            .setContext("roomId=$roomId&$query" + (messageId?.let { "&messageId=$it" } ?: ""))

        reporter.report("wh_room_share_report", EncodedProtoPayload(payload))
    }

    fun logAppWake() {
        // Read on the caller's thread before the coroutine starts, so the report shows the state
        // at wake time. Playback control is reset only when it is enabled.
        val isOnline = get<PlaybackControl>().enabled
        if (isOnline) {
            get<PlaybackControl>().reset()
        }
        val prefsProvider: PrefsProvider = get()
        // Returns at once. Preference reads, dependency lookups and the report all happen later on
        // the IO dispatcher.
        appScope.launch(Dispatchers.IO) {
            val reportName = "wh_app_wakes"
            var sessionId = prefsProvider.default.getLong("KEY_WAKE_SID", 0L)
            val lastActivityTime =
                prefsProvider.default.getLong("BACKGROUND_TIME_KEY", 0L)
            // Example: if the last background time is 1_000_000 and now is 2_900_000, the gap of
            // 1_900_000 ms is over 1_800_000, so a new session starts. A missing background time
            // reads as 0, which also starts a new session.
            val now = System.currentTimeMillis()
            // More than 30 minutes in the background starts a new wake session
            if (now - lastActivityTime > 1800000L) {
                // The new session id is the current time in ms. The same value is used for this
                // report.
                prefsProvider.editSharedDefault().putLong("KEY_WAKE_SID", now)
                sessionId = now
            }
            val identityProvider: IdentityProvider = get()

            // The end-time field carries the wake session id, and the start-time field carries 1
            // or 0 for whether playback control was enabled.
            val pBuilder = TrackEvent.getDefaultInstance().toBuilder()
                .setHeader(createBaseReport(reportName))
                .setSessionId("${get<AppConfig>().flavorId}")
                .setTrackId(identityProvider.getDeviceId())
                .setEndTime(sessionId)
                .setUrl(identityProvider.getUserId())
                .setStartTime(if (isOnline) 1L else 0L)

            // The channel id is looked up and added only on the enabled path.
            if (isOnline) {
                val channelIdSource: ChannelIdSource = get()
                val channelId = channelIdSource.getChannelId()
                pBuilder.setTitle(channelId)
            }

            val pendingParams = PendingScheme.pendingScheme
                ?.replace("wehear://", "")
            if (!pendingParams.isNullOrBlank()) {
                // Cleared before parsing, so a pending scheme goes into one wake report only.
                PendingScheme.pendingScheme = null
                val schemeParts = pendingParams.parseScheme()
                // The parsed action and params go into the album id and artist fields.
                pBuilder.setAlbumId(schemeParts.action).setArtist(schemeParts.params)
            }

            reporter.report(reportName, EncodedProtoPayload(pBuilder))
        }
    }

    fun logChargeAction(action: ChargeAction, actionContext: String, moduleContext: String) {
        val payload = ArticleDetail.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_charge_action_report"))
            .setCount(action)
            .setAuthor(actionContext)
            .setTitle(moduleContext)

        reporter.report("wh_charge_action_report", EncodedProtoPayload(payload))
    }

    fun logCommonRecommend(scene: Int, row: String, rowId: String, action: RecommendAction, itemType: ItemType, itemId: String, context: String) {
        AppLoggers.logger().i(
            TAG,
            "logCommonRecommend: scene = $scene; row=$row; rowId=$rowId; action=$action; itemType=$itemType; itemId=$itemId; context=$context"
        )

        val payload = StreamReport.getDefaultInstance().toBuilder()
            .setInfo(createBaseReport("wh_common_recommend"))
            .setErrorCode(SceneType.toIndex(scene))
            .setStreamUrl(row)
            .setUserId(rowId)
            .setCode(action)
            .setLevel(itemType)
            .setAppVersion(itemId)
            .setRoomId(context)

        reporter.report("wh_common_recommend", EncodedProtoPayload(payload))
    }

    fun logConnectDevice(
        deviceName: String,
        time: Long,
        address: String) {

        val payload = ConnectDeviceReport.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_connect_device"))
            .setDeviceName(deviceName)
            .setTime(time)
            .setAddress(address)

        reporter.report("wh_connect_device", EncodedProtoPayload(payload))
    }

    /**
     * Gathers model, brand, CPU, memory, storage, screen and battery figures into one SceneStats
     * report. Sizes are reported in decimal megabytes.
     */
    fun logDeviceInfo(context: Context) {
        val deviceInfo = DeviceUtil.getDeviceInfo()

        val payload = SceneStats.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_android_device_info"))
            .setSceneId(deviceInfo.model as String)
            .setSceneName("${deviceInfo.brand as String}/${deviceInfo.product as String}/${deviceInfo.device as String}")
            .setTraceId(deviceInfo.hardware as String)
            .setStartTime(Build.VERSION.SDK_INT.toLong())
            .setPageUrl(deviceInfo.manufacturer as String)
            .setRefUrl((deviceInfo.cpuAbi as String) + ";" + (deviceInfo.cpuAbi2 as String))

        // CPU core count, cached after the first lookup
        var cpuCount = DeviceCache.cpuCoreCount
        // -1 means the count has not been computed. Once found, later calls reuse the cached
        // value.
        if (cpuCount == -1) {
            cpuCount = try {
                // Tries the "possible" CPU list first, then the "present" list, then counts the
                // CPU directory entries that pass DeviceCache.cpuFilter. Each step runs only if
                // the previous one gave 0.
                var count = DeviceCache.readCoreCount("/sys/devices/system/cpu/possible")
                if (count == 0) {
                    count = DeviceCache.readCoreCount("/sys/devices/system/cpu/present")
                }
                if (count == 0) {
                    count = File("/sys/devices/system/cpu/").listFiles(DeviceCache.cpuFilter)?.size ?: 0
                }
                count
            } catch (e: Exception) {
                0
            }
            // Any exception, or all three sources giving 0, ends up as 1. So the reported core
            // count is at least 1.
            if (cpuCount == 0) {
                cpuCount = 1
            }
            DeviceCache.cpuCoreCount = cpuCount
        }
        payload.setClickCount(cpuCount.toLong())

        var totalMemory = DeviceCache.totalMemory
        // If no ActivityManager is available, nothing is cached and the -1 sentinel is read back.
        // It is reported as 0, because -1 / 1000 / 1000 is 0 in Long arithmetic, and it is tried
        // again next call.
        if (totalMemory == -1L) {
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo)
                DeviceCache.totalMemory = memoryInfo.totalMem
            }
            totalMemory = DeviceCache.totalMemory
        }
        // Example: 8_000_000_000 bytes gives 8000.
        payload.setEndTime(totalMemory / 1000 / 1000)

        var totalData = DeviceCache.totalDataSpace
        if (totalData == -1L) {
            val dataDirectory = Environment.getDataDirectory()
            // With no data directory, 0 is reported and nothing is cached, so the next call tries
            // again.
            if (dataDirectory == null) {
                totalData = 0L
            } else {
                totalData = dataDirectory.totalSpace
                DeviceCache.totalDataSpace = totalData
            }
        }
        payload.setViewCount(totalData / 1000 / 1000)

        var totalSdcard = 0L
        val cachedSdcard = DeviceCache.totalSdcardSpace
        // A cached external-storage size is reused. Otherwise it is measured only when storage is
        // mounted. When storage is not mounted, 0 is reported and nothing is cached.
        if (cachedSdcard != -1L) {
            totalSdcard = cachedSdcard
        } else if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val statFs = StatFs(Environment.getExternalStorageDirectory().path)
            val blockSize = statFs.blockSizeLong
            // Total size is block count times block size. For example, 1_000_000 blocks of 4096
            // bytes give 4_096_000_000 bytes, which is reported as 4096.
            totalSdcard = statFs.blockCountLong * blockSize
            DeviceCache.totalSdcardSpace = totalSdcard
        }
        payload.setDurationMs(totalSdcard / 1000 / 1000)

        val metrics = DeviceUtil.getDisplayMetrics(context)
        // Sent as width*height in pixels, for example "1080*2340".
        payload.setClickTarget("${metrics.widthPixels}*${metrics.heightPixels}")

        // Battery capacity is read through the hidden PowerProfile class
        var batteryCapacity = DeviceCache.batteryCapacity
        // Reflection creates a PowerProfile with this Context and calls its getBatteryCapacity
        // method.
        if (batteryCapacity == -1.0) {
            batteryCapacity = -1.0
            try {
                val powerProfileClass = Class.forName("com.android.internal.os.PowerProfile")
                val powerProfile = powerProfileClass.getConstructor(Context::class.java).newInstance(context)
                batteryCapacity = powerProfileClass.getMethod("getBatteryCapacity").invoke(powerProfile) as Double
            } catch (e: Exception) {
            }
            // If reflection fails, -1.0 is cached. That equals the sentinel, so the lookup is
            // retried on every call until it succeeds.
            DeviceCache.batteryCapacity = batteryCapacity
        }
        // Fractional mAh values are truncated, and a failed lookup is sent as -1.
        payload.setExposeCount(batteryCapacity.toLong())

        // The device id is placed in the ext-json field.
        payload.setExtJson(get<IdentityProvider>().getDeviceId())

        reporter.report("wh_android_device_info", EncodedProtoPayload(payload))
    }

    /** A push message carrying scheme arrived through the channel scene; sent as a common report. */
    fun reportPushReceive(scheme: String, scene: reportproto.PushScene) {
        // The push scene's enum name goes into the type field. The index keeps its -1 default, so
        // no index is set.
        logCommonReport(scene = "push_receive", itemId = scheme, type = scene.name, action = "receive")
    }

    fun logEnterAction(scheme: String, moduleContext: String) {
        // Logged locally before reporting, like logCommonReport.
        AppLoggers.logger().i(TAG, "logEnterAction: scheme = $scheme; moduleContext=$moduleContext")

        val payload = EnterReport.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_enter_report"))
            .setScheme(scheme)
            .setModuleContext(moduleContext)

        reporter.report("wh_enter_report", EncodedProtoPayload(payload))
    }

    fun logError(module: ModuleType, moduleContext: String, errorType: String, index: Long, errorMsg: String) {
        // The module enum goes into the count field and the index into the timestamp field.
        val payload = SceneItem.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_error_report"))
            .setCount(module)
            .setTitle(moduleContext)
            .setSubtitle(errorType)
            .setTimestamp(index)
            .setLinkUrl(Base64.encodeToString(errorMsg.toByteArray(), Base64.DEFAULT))

        reporter.report("wh_error_report", EncodedProtoPayload(payload))
    }

    fun logAppUpload(scene: UploadScene, path: String, relatedId: String = "") {
        // The upload scene goes into the count field and the path into the title. relatedId
        // defaults to an empty string.
        val payload = PlaybackState.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_app_upload_report"))
            .setTitle(path)
            .setCount(scene)
            .setName(relatedId)

        reporter.report("wh_app_upload_report", EncodedProtoPayload(payload))
    }

    fun logGotoAction(scheme: String, actionContext: String, sourceScheme: String, moduleContext: String) {
        AppLoggers.logger().i(TAG, "logGotoAction: scheme = $scheme; actionContext=$actionContext; sourceScheme=$sourceScheme; moduleContext=$moduleContext")

        // The target scheme goes into the name field, the source scheme into the title, and the
        // action and module contexts into the note and kind fields.
        val payload = Profile.getDefaultInstance().toBuilder()
            .setMeta(createBaseReport("wh_goto_report"))
            .setNote(actionContext)
            .setKind(moduleContext)
            .setTitle(sourceScheme)
            .setName(scheme)

        reporter.report("wh_goto_report", EncodedProtoPayload(payload))
    }

    fun logIssue(index: Long, fileName: String, key: String, content: String, count: Int, encodeDescription: Boolean) {
        // Cut to the first 1000 characters. A 1500-char key keeps characters 0 to 999, and shorter
        // keys are unchanged.
        val keyContent = if (key.length > 1000) {
            key.substring(0, 1000)
        } else {
            key
        }

        // Truncated to 1000 characters in the same way. The UTF-8 bytes that are then encoded can
        // exceed 1000 bytes for non-ASCII text.
        val value = if (content.length > 1000) {
            content.substring(0, 1000)
        } else {
            content
        }

        // The content is always URL-safe Base64 without line breaks. The key is encoded that way
        // only when encodeDescription is true, and is sent as plain text otherwise. The app
        // channel and the count fill the owner and end-time fields.
        val payload = ScheduleEntry.getDefaultInstance().toBuilder()
            .setTimeRange(createBaseReport("wh_issue_report"))
            .setStartTime(index)
            .setTitle(fileName)
            .setDescription(if (encodeDescription) Base64.encodeToString(keyContent.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP) else keyContent)
            .setLocation(Base64.encodeToString(value.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP))
            .setOwner(get<AppConfig>().channel)
            .setEndTime(count.toLong())

        reporter.report("wh_issue_report", EncodedProtoPayload(payload))
    }

    fun logPatchReport(action: PatchAction, actionContext: String) {
        val payload = PlaybackEvent.getDefaultInstance().toBuilder()
            .setPayload(createBaseReport("wh_patch_report"))
            .setIndex(action)
            .setLabel(actionContext)

        reporter.report("wh_patch_report", EncodedProtoPayload(payload))
    }

    fun logPlayerError(errorType: PlayerErrorLevel, moduleContext: String, timestamp: Long, errorMsg: String) {
        // The error level goes into the priority field and the raw error message into the author
        // field, without encoding.
        val payload = ArticleFull.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_player_error_report"))
            .setTitle(moduleContext)
            .setPriority(errorType)
            .setTimestamp(timestamp)
            .setAuthor(errorMsg)

        reporter.report("wh_player_error_report", EncodedProtoPayload(payload))
    }

    /** [logPlayerAction] under the name the play page's listeners call. */
    fun report(action: PlayerAction, scene: PageType, actionContext: String, moduleContext: String) =
        logPlayerAction(action, scene, actionContext, moduleContext)

    /**
     * The page type is stored by its value property, not by the enum itself.
     */
    fun logPlayerAction(action: PlayerAction, scene: PageType, actionContext: String, moduleContext: String) {
        val payload = ArticleSummary.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_player_action_report"))
            .setCount(action)
            .setLevel(scene.value)
            .setAuthor(actionContext)
            .setTitle(moduleContext)

        reporter.report("wh_player_action_report", EncodedProtoPayload(payload))
    }

    fun logPlayerStop(albumId: String, trackId: String, progress: Long, reason: StopReason) {
        // The local log line labels this as logPlayerStopReason.
        AppLoggers.logger().i(TAG, "logPlayerStopReason: albumId = $albumId; trackId=$trackId; progress=$progress; reason=$reason")

        // The playback progress is carried in the timestamp field, and the stop reason in the code
        // field.
        val payload = ConfigMessage.getDefaultInstance().toBuilder()
            .setInfo(createBaseReport("wh_player_stop_report"))
            .setName(albumId)
            .setMessage(trackId)
            .setTimestamp(progress)
            .setCode(reason)

        reporter.report("wh_player_stop_report", EncodedProtoPayload(payload))
    }

    fun logRctIssue(title: String, bundleName: String, patchVersion: String, content: String) {
        // All four strings are stored unchanged, with no truncation or encoding.
        val payload = SceneInfo.getDefaultInstance().toBuilder()
            .setHeader(createBaseReport("wh_rct_issue_report"))
            .setName(title)
            .setDescription(bundleName)
            .setUrl(patchVersion)
            .setCoverUrl(content)

        reporter.report("wh_rct_issue_report", EncodedProtoPayload(payload))
    }

    fun logPlayerTracing(auditContext: String,
                         albumId: String,
                         trackId: String,
                         srcUrl: String,
                         timestamp: Long,
                         code: Int,
                         count: Int,
                         errorMsg: String,
                         errorCode: Int
    ) {
        // The builder is filled inside apply. The timestamp argument goes into the duration field,
        // code goes into status and count goes into retry count.
        val payload = TracingReport.getDefaultInstance().toBuilder().apply {
            setHeader(createBaseReport("wh_player_tracing_report_new"))
            setAuditContext(auditContext)
            setRetryCount(count)
            setErrorMsg(errorMsg)
            setSrcUrl(srcUrl)
            setAlbumId(albumId)
            setTrackId(trackId)
            setDuration(timestamp)
            setStatus(code)
            setErrorCode(errorCode)
        }

        reporter.report("wh_player_tracing_report_new", EncodedProtoPayload(payload))
    }
}
