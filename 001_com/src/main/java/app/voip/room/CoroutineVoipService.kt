/*
 * Wraps the native conference SDK as a coroutine context element, so room code finds it through
 * the Key. The constructor initializes the SDK with device details and a callback. If that fails,
 * it uninitializes and throws. Native callbacks are logged, events 22 and 25 get extra handling,
 * and every event is forwarded from the main dispatcher into a small channel that drops the oldest
 * entries. The exit state is an AtomicBoolean that is also the lock. exitIfNeed uninitializes once
 * and completes job. release closes the channel and, if not yet exited, asks the SDK to leave the
 * room. sendCmdMsg and sendCustomEvent refuse to send after exit.
 */
package app.voip.room

import android.os.Environment
import app.datasource2.DataSourceData
import app.datasource2.ZeroFilledData
import app.getAppScope
import app.getLogger
import app.getTracker
import app.live.LiveCallback
import app.live.LiveCallbackAdapter
import app.live.LiveSdk
import app.util.PlatformUtils
import app.util.PlatformUtils.mainDispatcher
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.voip.room.CustomCommandEventData
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import wxvoipsdk.Wxconfsdk

/**
 * 会议服务
 */
class CoroutineVoipService(
    val sdk: LiveSdk,
    ilinkIdent: Long,
    isImprove: Boolean
) : AbstractCoroutineContextElement(Key) {

    /**
     * Lets coroutineContext[CoroutineVoipService] return this instance; requireService relies on
     * it.
     */
    companion object Key: CoroutineContext.Key<CoroutineVoipService>

    /**
     * Flips to true once, in exitIfNeed. It doubles as the monitor, so release's
     * check-then-ExitRoom cannot interleave with uninitialization.
     */
    private val exitFlag = AtomicBoolean(false)

    /**
     * With capacity 5 and DROP_OLDEST, send never suspends. If 7 events arrive before the loop
     * reads any, the first 2 are lost.
     */
    val eventChannel = Channel<VoipConfEvent>(5, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Completed only after UninitSDK has run in exitIfNeed, so joining it waits for teardown.
     */
    val job = Job()

    init {
        val callback = RoomScopeVoipCallback()
        /**
         * The SDK's log directory is placed under this app-private directory.
         */
        val storage = getTracker().getApplication().getDir(Environment.DIRECTORY_DOCUMENTS, 0)
        val env = Wxconfsdk.ConfEnvInfoILinkIm.newBuilder()
            .setAppId("YOUR_ILINK_APP_ID")
            .setAppSubid("wehear")
            .setIlinkIdent(ilinkIdent)
            .setWorkDir(File(storage, "/VoIPLog").absolutePath)
            .setAudioFlag(0x05)
            .setCpuCore(PlatformUtils.processorCount)
            .setCpuFreq(PlatformUtils.getCpuFreq())
            .setCpuFlag(0x04)
            .setIsImunion(1)
            .setBrokenMode(1)
            .setOneUpload(1)
            .setDeviceManufacturer(PlatformUtils.manufacturer)
            .setDeviceModel(PlatformUtils.model)
            .setDeviceRelease(PlatformUtils.fingerprint)
            .setOsVersion(PlatformUtils.osVersion)
            .build()
            .toByteArray()
        /**
         * The environment is passed as serialized bytes plus their length. Any non-zero return is
         * treated as failure.
         */
        val initSdk = sdk.nativeSdk.InitSDK(env, env.size, LiveCallbackAdapter(callback))
        if (initSdk != 0) {
            getLogger().warn("PlatformVoipService", "initSdk: init failed code=$initSdk")
            // Uninitializing before the throw means a failed constructor does not leave the SDK
            // initialized.
            sdk.nativeSdk.UninitSDK()
            throw DataSourceException(20005, "init failed code=$initSdk")
        }
    }

    /**
     * compareAndSet inside the lock lets only the first caller uninitialize and complete job.
     * Repeated calls only log.
     */
    fun exitIfNeed() {
        getLogger().info("CoroutineVoipService", "exitIfNeed: mark exit ${isExited()}")
        synchronized(exitFlag) {
            if (exitFlag.compareAndSet(false, true)) {
                getLogger().info("CoroutineVoipService", "exitIfNeed: start un init")
                getLogger().info("CoroutineVoipService", "exitIfNeed: end un init ${sdk.nativeSdk.UninitSDK()}")
                job.complete()
            }
        }
    }

    fun isExited(): Boolean = exitFlag.get()

    /**
     * Closing first ends the consumer's for-loop once buffered events drain. ExitRoom is requested
     * only while not exited; the flag itself is set later, by exitIfNeed.
     */
    fun release() {
        getLogger().info("CoroutineVoipService", "release: try to close voip event channel")
        eventChannel.close()
        getLogger().info("CoroutineVoipService", "release: voip exit start ${isExited()}")
        synchronized(exitFlag) {
            if (!isExited()) {
                // do exit room
                sdk.nativeSdk.ExitRoom(1)
            }
        }
        getLogger().info("CoroutineVoipService", "release: voip end")
    }

    /**
     * After exit this throws 20004. Otherwise it returns the native result code unchanged.
     */
    fun sendCmdMsg(data: DataSourceData): Int {
        if (isExited()) {
            getLogger().warn("CoroutineVoipService", "sendCmdMsg: already exit, just failed")
            throw DataSourceException(20004, "room already exit")
        }
        return sdk.nativeSdk.SendCmdMsg(data.bytes, data.size)
    }

    /**
     * Unlike sendCmdMsg, exit is reported by returning false, not by throwing. True means the SDK
     * returned 0.
     */
    fun sendCustomEvent(event: CustomCommandEventData, toCustomId: Long?): Boolean {
        getLogger().info("CoroutineVoipService", "sendCustomEvent: event=$event, receiver=$toCustomId")
        val isExited = isExited()
        if (isExited) {
            getLogger().warn("CoroutineVoipService", "sendCustomEvent: already exit, maybe wrong")
            return false
        }
        val i = sdk.sendCustomEvent(event, toCustomId)
        getLogger().info("CoroutineVoipService", "sendCustomEvent: re=$i")
        return i == 0
    }

    private inner class RoomScopeVoipCallback : LiveCallback {

        /**
         * Runs on whichever thread the native SDK calls back on, so channel delivery is handed to
         * a coroutine.
         */
        override fun callBackFromConf(event: Int, error: Int, data: DataSourceData?): DataSourceData? {
            getLogger().info("CoroutineVoipService", "callBackFromConf: event=$event, error=$error, data size=${data?.size}")
            when (event) {
                // 事件 22：重新开启 SDK 选项 465、928
                22 -> {
                    sdk.setOption(465, true)
                    sdk.setOption(928, true)
                }

                // 事件 25：退出并反初始化 SDK
                25 -> {
                    // exitIfNeed runs in a launched coroutine instead of inside this callback.
                    getAppScope().launch {
                        exitIfNeed()
                    }
                }
            }
            // runCatching only covers the launch call. A failing send inside the coroutine, for
            // example on a closed channel, is not caught here.
            kotlin.runCatching {
                getAppScope().launch(mainDispatcher) {
                    eventChannel.send(VoipConfEvent(event, error, data))
                }
            }.onFailure { ex ->
                getLogger().error("CoroutineVoipService", "callBackFromConf: failed event=$event, error=$error, data size=${data?.size}", ex)
            }
            // The SDK always receives an empty buffer back, whatever the event.
            return ZeroFilledData(0)
        }

        override fun callbackWriteLog(level: Int, module: String, file: String, line: Int, func: String, message: String, tid: Int) {
            getLogger().info("[VOIP]", "[$level][$module][$file][$line][$func]: $message ,$tid")
        }
    }
}
