/*
 * Owns the app's one recording room and its lifetime, from entering and recording through audio
 * focus to exit. createAndEnterRoomScope hands its continuation to startRecordingRoom on the voip
 * scope. That method creates and enters the room, publishes it in roomScopeState and queues a
 * foreground RecorderWorker whose request id is kept as the room's sessionId. Audio focus events
 * mute or unmute the published room, and any flag update exits it. Exits go through exitRoomScope,
 * which holds stateMutex while exitRoomSafe runs; closeRoom then drops the focus listener,
 * recorder session, worker and published room, and tells the JS side.
 */
package com.tencent.wehear.module.voip

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.SystemClock
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.activity.LogTagOwner
import app.audio.playback.PlaybackComponent
import app.theme.AlbumPlayLogger
import app.audio2.AudioFocusAction
import app.audio2.AudioFocusEventListener
import app.audio2.AudioFocusHelper
import app.central.AccountManager
import app.central.AppLoggers
import app.central.FlagUpdater
import app.central.UiFlags
import app.errorCodeOf
import app.stackTraceToString
import app.voipScope
import recorder.ViewModelHost.RecorderSession
import recorder.ViewModelHost
import app.di.ServiceKeys
import app.recorder.ToastUtil
import app.scheme.SchemeUrls
import of.AppScope
import app.voip.room.CoroutineRoomInfo
import app.voip.room.CoroutineVoipService
import app.voip.room.RoomActions
import app.voip.room.RoomScope
import app.voip.room.RoomSettings
import app.voip.room.roomConfig
import app.voip.room.roomId
import app.voip.roomscope.RecordRoom
import com.tencent.mars.ilink.comm.PlatformComm
import com.tencent.wehear.audio.recoder.AudioRecorderException
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.recorder.RecorderWorker
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import voip.LocalRecordRoom
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RoomScopeManager(private val context: Context, private val authService: AccountManager) :
    AudioFocusEventListener, LogTagOwner, FlagUpdater {

    /**
     * Serialises exit against the delayed close launched by exitRoomSafe; exitRoomSafe expects its
     * caller to hold this lock.
     */
    internal val stateMutex = Mutex()
    internal val roomIdSeq = AtomicInteger(0)
    /**
     * The current room, or null when none; closeRoom clears it, and isRoomActive, the focus
     * handler and the recorder read it.
     */
    val roomScopeState = MutableStateFlow<RecordRoom?>(null)

    /**
     * Resolved lazily from the Koin global context on first use.
     */
    private val audioManager: AudioFocusHelper by GlobalContext.get().inject<AudioFocusHelper>()

    init {
        // Platform setup runs asynchronously on the app scope, so construction does not wait for
        // it.
        AppScope.launch {
            PlatformComm.init(context, null)
        }
    }

    override suspend fun onAudioFocusEvent(event: AudioFocusAction) {
        AppLoggers.logger.info(TAG, "onFocusChange:$event")
        // Focus events with no published room are ignored.
        val room = roomScopeState.value ?: return
        runCatching {
            when (event) {
                // Mute changes run in the room's own coroutine context, moved onto the IO
                // dispatcher; a failure is logged and not rethrown to the focus helper.
                AudioFocusAction.RESUME -> withContext(room.roomScope.coroutineContext.plus(Dispatchers.IO)) {
                    room.mute(false, false)
                }
                AudioFocusAction.PAUSE -> withContext(room.roomScope.coroutineContext.plus(Dispatchers.IO)) {
                    room.mute(true, false)
                }
                else -> Unit
            }
        }.onFailure {
            AppLoggers.logger.error(TAG, "onFocusChange:$event failed", it)
        }
    }

    override suspend fun applyFlags(flags: UiFlags) {
        // Every flag update leaves the current room without notifying the server.
        exitRoomScope(null, false)
    }

    /**
     * The sessionId is read before roomScopeState is cleared, because clearing it loses the worker
     * id needed for cancelling. The recorder session is stopped before it is closed.
     */
    fun closeRoom(roomId: String) {
        audioManager.listeners.remove(this)
        recordTask?.stop()
        recordTask?.close()
        recordTask = null
        roomScopeState.value?.sessionId?.let { GlobalContext.get().get<WorkManager>().cancelWorkById(it) }
        roomScopeState.value = null
        sendRNJSEvent(WRRCTNativeEvent.newRoomClosedEvent(roomId))
    }

    var recordTask: RecorderSession? = null

    suspend fun createAndEnterRoomScope(
        title: String,
        albumId: String?,
        openAudience: Boolean,
        startRecordingImmediately: Boolean
    ): RecordRoom {
        AppLoggers.logger.info(TAG, "createAndEnterRoomScope")
        val roomId = roomIdSeq.incrementAndGet()
        // The caller suspends until startRecordingRoom resumes the continuation with the room or
        // its error. openAudience and startRecordingImmediately are passed positionally as that
        // method's fourth and fifth arguments.
        return suspendCancellableCoroutine { cont ->
            voipScope().launch { startRecordingRoom(cont, title, albumId, openAudience, startRecordingImmediately) }
        }
    }

    /** A room made ready to record in: an online one on the server, or a local one on this device. */
    class PreparedRoom(private val online: RecordRoom?, private val local: LocalRecordRoom?) {
        fun onlineRoom(): RecordRoom? = online
        fun localRoom(): LocalRecordRoom? = local
    }

    /**
     * Online, the room is created on the server and entered, with the audience open and recording
     * started at once. Local, the room lives only in its own folder under the app's files, where
     * its record files go.
     */
    suspend fun prepareRoom(albumId: String, title: String, local: Boolean): PreparedRoom {
        if (!local) {
            return PreparedRoom(createAndEnterRoomScope(title, albumId, true, true), null)
        }
        return withContext(Dispatchers.IO) {
            // The millisecond timestamp serves as both the local id and the folder name, so
            // localRoom(localId) can find the same folder later.
            val localId = System.currentTimeMillis()
            val dir = File(context.filesDir, "local_record/$localId").apply { mkdirs() }
            PreparedRoom(null, LocalRecordRoom(dir, title, localId))
        }
    }

    /** The local room of id localId: its folder under the app's files, where its record files go. */
    fun localRoom(localId: Long) = LocalRecordRoom(File(context.filesDir, "local_record/$localId").apply { mkdirs() }, null, localId)

    suspend fun exitRoomScope(
        room: RecordRoom?,
        notifyServer: Boolean,
        rethrow: Boolean = false
    ) {
        AppLoggers.logger.info(TAG, "exitRoomScope")
        // The exit runs on the voip scope's context and under stateMutex, so it cannot interleave
        // with the delayed close below.
        withContext(voipScope().coroutineContext) {
            stateMutex.withLock {
                exitRoomSafe(room, notifyServer, rethrow)
            }
        }
    }

    /**
     * The exit proceeds only when room is null or is the current room, and only once per room,
     * because released is set before exiting. If the normal exit throws and rethrow is true,
     * released is reset so a later call can retry. Otherwise the engine is forced out, the worker
     * cancelled, and closeRoom runs two seconds later only if the same room is still current.
     */
    internal suspend fun exitRoomSafe(room: RecordRoom?, notifyServer: Boolean, rethrow: Boolean) {
        val target = roomScopeState.value
        if (room != null && target != room) {
            return
        }
        if (target == null) {
            // no room to exit
            return
        }
        if (target.released) {
            // room is exited
            return
        }
        target.released = true
        val ctx = target.roomScope
        // The room info comes from the RoomScope itself when possible, else from the coroutine
        // context; without it the exit fails with NotInRoomException before anything is torn down.
        val info = (ctx as? RoomScope)?.coroutineRoomInfo
            ?: ctx.coroutineContext[CoroutineRoomInfo]
            ?: throw NotInRoomException()
        try {
            target.exit(notifyServer)
            closeRoom(info.roomInfo.roomId)
            return
        } catch (e: Throwable) {
            val code = e.errorCodeOf()
            // A failure with no error code is reported with code 2.
            LogCollect.logError(11, "", "RoomExitError", (code ?: 2).toLong(), "exit room exception. ${e.message}")
            if (rethrow) {
                target.released = false
                throw e
            }
        }
        // force the engine out of the room
        try {
            val voip = (ctx as? RoomScope)?.coroutineContext?.get(CoroutineVoipService)
                ?: ctx.coroutineContext[CoroutineVoipService]
                ?: throw NotInRoomException()
            // Errors from the forced native exit are swallowed, since the room is being abandoned
            // anyway.
            voip.sdk.nativeSdk.ExitRoom(0)
        } catch (_: Throwable) {
        }
        run {
            val sessionId = roomScopeState.value?.sessionId
            if (sessionId != null) {
                GlobalContext.get().get<WorkManager>().cancelWorkById(sessionId)
            }
        }
        // This delay runs while the caller still holds stateMutex; the close itself is launched
        // separately and takes the lock only after it is free.
        delay(2000)
        voipScope().launch {
            stateMutex.withLock {
                if (roomScopeState.value == target) {
                    closeRoom(info.roomInfo.roomId)
                }
            }
        }
    }

    fun isRoomActive(): Boolean {
        val current = roomScopeState.value
        // A room counts as active only while it exists, has no lifecycle state recorded and has
        // not been released.
        return current != null && current.lastLifecycleState == null && current.released.not()
    }

    private fun requestAudioFocus(): Int {
        val attr = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        // Both callers ignore the result, so entering a room does not depend on focus being
        // granted.
        return audioManager.requestFocus(AudioManager.AUDIOFOCUS_GAIN, attr, 3)
    }

    private fun enqueueRecorderWorker(room: RecordRoom) {
        val data = Data.Builder().putAll(
            buildMap<String, Any?> {
                // These input values are what the foreground worker receives, including a scheme
                // link back to the recorder page for this room and album.
                this["roomId"] = room.roomScope.roomId
                this["title"] = room.roomScope.roomConfig.title
                this["desc"] = room.roomScope.roomConfig.creator.nickName + " 正在开麦中"
                this["scheme"] = SchemeUrls.create("recorder", false).apply {
                    put("roomId", room.roomScope.roomId)
                    put("albumId", room.roomScope.roomConfig.albumId)
                }.build()
                this["run_foreground"] = true
            }
        ).build()
        val request = OneTimeWorkRequest.Builder(RecorderWorker::class.java).setInputData(data).build()
        // Storing the request id lets closeRoom and exitRoomSafe cancel this worker later.
        room.sessionId = request.id
        GlobalContext.get().get<WorkManager>().enqueue(request)
    }

    fun startNewRecordIfNeeded(new: Boolean, localRoom: LocalRecordRoom? = null) {
        AppLoggers.logger.info(TAG, "audio record, startNewRecordIfNeeded called")
        val task = recordTask
        // With new false, an existing session is kept as it is; with new true, it is stopped and
        // closed before a replacement is made.
        if (task != null && !new) {
            return
        }
        if (new) {
            task?.stop()
            task?.close()
        }
        runCatching {
            recordTask = if (localRoom != null) {
                // A local room records with the app's local recorder host, into the room's folder.
                GlobalContext.get().get<ViewModelHost>(ServiceKeys.localAudioRecorder).createRecorderSession(localRoom)
            } else roomScopeState.value?.context?.value?.createRecorderSession()
        }.onFailure {
            AppLoggers.logger.error("RecordTask", "audio record is interrupted, exception:${it.stackTraceToString()}")
            // A recorder exception gets a toast about recording permission; any other failure gets
            // a retry toast.
            if (it is AudioRecorderException) {
                ToastUtil.show("启动录制失败，请检查是否授予了录音权限")
            } else {
                ToastUtil.show("启动录制失败，请稍后重试")
            }
        }
    }

    suspend fun startRecordingRoom(
        cont: CancellableContinuation<RecordRoom>,
        title: String,
        albumId: String?,
        audioOnly: Boolean,
        videoOnly: Boolean
    ) {
        try {
            // The order matters: the focus listener is registered and focus requested before
            // entering, and the room is published before the worker is queued, because the worker
            // request writes its id into the room.
            AlbumPlayLogger.reportPlayback(GlobalContext.get().get<AudioServiceConnection>(), PlaybackComponent.recorder)
            val now = SystemClock.elapsedRealtime()
            audioManager.listeners.add(this)
            requestAudioFocus()
            val ctx = RoomActions.createAndEnterRoom(
                title,
                albumId.orEmpty(),
                audioOnly,
                videoOnly,
                setOf(),
                DEFAULT_RECORD_CONFIG
            )
            val room = RecordRoom(this, ctx)
            roomScopeState.value = room
            enqueueRecorderWorker(room)
            val cost = SystemClock.elapsedRealtime() - now
            // Creating a room is reported as speed type 10; entering an existing one, below, as
            // type 9. Cost is the elapsed realtime from the start of the call.
            LogCollect.logSpeedReport(11, "roomId=${ctx.roomId}", 10, cost)
            cont.resume(room)
        } catch (e: Throwable) {
            // Any failure resumes the suspended caller with that exception instead of leaving it
            // waiting.
            cont.resumeWithException(e)
        }
    }

    /**
     * Same steps as startRecordingRoom, but joins the existing room roomId instead of creating
     * one.
     */
    suspend fun createRoomScopeWithId(
        cont: CancellableContinuation<RecordRoom>,
        roomId: String
    ) {
        try {
            val now = SystemClock.elapsedRealtime()
            audioManager.listeners.add(this)
            requestAudioFocus()
            val ctx = RoomActions.enterRoom(
                roomId,
                DEFAULT_RECORD_CONFIG
            )
            val room = RecordRoom(this, ctx)
            roomScopeState.value = room
            enqueueRecorderWorker(room)

            val cost = SystemClock.elapsedRealtime() - now
            LogCollect.logSpeedReport(11, "roomId=${ctx.roomId}", 9, cost)
            cont.resume(room)
        } catch (e: Throwable) {
            cont.resumeWithException(e)
        }
    }

    companion object {
        /**
         * Settings every room here is created or entered with, including a refresh every 5000 ms
         * and partial upload.
         */
        val DEFAULT_RECORD_CONFIG = RoomSettings(
            filterNotExitAnchor = true,
            orderBySupportAuthor = true,
            refreshDurationInMs = 5000,
            partUpload = true,
            livePush = true,
        )
    }
}
