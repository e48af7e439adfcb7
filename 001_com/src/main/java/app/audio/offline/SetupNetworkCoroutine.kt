/*
 * Gets or creates the shared connectivity monitor, then treats every connection-state emission as
 * a reason to re-signal the pending, running and done channels.
 */
package app.audio.offline

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.activity.LogTagOwner
import app.central.AppLoggers
import app.network.connectivity.BroadcastConnectivity
import app.network.connectivity.NetworkCallbackConnectivity
import app.network.connectivity.NetworkConnectivity
import com.tencent.wehear.module.offline.AudioOfflineManager
import kotlinx.coroutines.flow.collectLatest

/**
 * 音频离线模块初始化中的网络监听部分（原 `setup` 中的网络协程）：
 * 初始化连接状态并订阅变化流，网络变化时重新触发三个离线任务通道。
 *
 * @param this 音频离线下载管理器。
 * @return 无返回值。
 */
internal suspend fun AudioOfflineManager.setupNetworkCoroutine() {
    val applicationContext = context.applicationContext
    // 全局共享的连接状态实例，首次使用时按系统版本创建并启动
    val connectivity = NetworkConnectivity.instance ?: synchronized(NetworkConnectivity::class.java) {
        NetworkConnectivity.instance ?: run {
            val manager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // API 24 (N) and newer use the network-callback implementation, and older releases use
            // the broadcast-based one.
            NetworkConnectivity.instance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NetworkCallbackConnectivity(applicationContext, manager)
            } else {
                BroadcastConnectivity(applicationContext, manager)
            }
            NetworkConnectivity.instance!!.start()
            NetworkConnectivity.instance!!
        }
    }
    val connectionState = connectivity.stateFlow()
    // The state value is ignored, so any emission re-signals all channels. collectLatest cancels a
    // send still suspended when a newer state arrives, and this call suspends until the flow
    // completes.
    connectionState.collectLatest { state ->
        AppLoggers.instance.i(LogTagOwner.TagHelper.defaultTag(this@setupNetworkCoroutine), "offline network flow collect latest")
        pendingChannel.send(1)
        runningChannel.send(1)
        doneChannel.send(1)
    }
}
