/*
 * Creates the process-wide NetworkConnectivity once, caches it in the holder and logs every state
 * it emits.
 */
package app.starter

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import app.central.AppLoggers
import app.network.connectivity.BroadcastConnectivity
import app.network.connectivity.NetworkCallbackConnectivity
import app.network.connectivity.NetworkConnectivity
import kotlinx.coroutines.flow.collect

/**
 * 网络监听初始化。
 */
class NetworkMonitorInit(private val application: Application) {
    suspend fun run() {
        val context = application.applicationContext
        val connectivity = NetworkConnectivity.NetworkConnectivityHolder.cached
            ?: synchronized(NetworkConnectivity::class.java) {
                NetworkConnectivity.NetworkConnectivityHolder.cached ?: run {
                    val co = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        NetworkCallbackConnectivity(context, co)
                    } else {
                        BroadcastConnectivity(context, co)
                    }).apply {
                        NetworkConnectivity.NetworkConnectivityHolder.cached = this
                        start()
                    }
                }
            }
        // collect keeps run suspended for as long as the flow stays active.
        connectivity.stateFlow().collect {
            AppLoggers.defaultLogger.i("NetworkConnectivity", "network changed: $it")
        }
    }
}
