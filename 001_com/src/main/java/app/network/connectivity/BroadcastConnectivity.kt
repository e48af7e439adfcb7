/*
 * Tracks connectivity through the deprecated connectivity-change broadcast, and is the
 * implementation chosen below API 24. fetchState reads the active NetworkInfo and maps it to a
 * NetworkState. The flow is seeded from one fetch at construction, and after start registers the
 * receiver each broadcast overwrites it. The base class's currentState re-fetches once the cached
 * state is more than ten seconds old.
 */
package app.network.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.SystemClock
import kotlinx.coroutines.flow.MutableStateFlow

class BroadcastConnectivity(
    context: Context,
    connectivityManager: ConnectivityManager
) : NetworkConnectivityBase(context, connectivityManager) {

    override fun fetchState(): NetworkState {
        // No active network and a disconnected one both give the same NONE state with timestamp 0,
        // so needsRefresh is true on every later check.
        val netInfo = connectivityManager.activeNetworkInfo ?: return NetworkState(
            type = NetworkType.NONE,
            available = false,
            uuid = "",
            timestamp = 0L
        )
        if (!netInfo.isConnected) {
            return NetworkState(
                type = NetworkType.NONE,
                available = false,
                uuid = "",
                timestamp = 0L
            )
        }
        return if (netInfo.type == ConnectivityManager.TYPE_WIFI) {
            NetworkState(
                type = NetworkType.WIFI,
                available = netInfo.isAvailable,
                uuid = try {
                    wifiManager.value?.connectionInfo?.ssid ?: ""
                } catch (e: Throwable) {
                    ""
                },
                timestamp = SystemClock.elapsedRealtime()
            )
        } else if (netInfo.type == ConnectivityManager.TYPE_MOBILE) {
            NetworkState(
                type = NetworkType.CELLULAR,
                available = netInfo.isAvailable,
                uuid = "",
                timestamp = SystemClock.elapsedRealtime()
            )
        } else {
            NetworkState(
                type = NetworkType.UNKNOWN,
                available = netInfo.isAvailable,
                uuid = "",
                timestamp = SystemClock.elapsedRealtime()
            )
        }
    }

    private val receiver: ConnectivityReceiver = ConnectivityReceiver()
        @Suppress("DEPRECATION")
        get() = field

    private val state: MutableStateFlow<NetworkState> = MutableStateFlow(
        runCatching { fetchState() }.getOrDefault(
            NetworkState(
                type = NetworkType.NONE,
                available = false,
                uuid = "",
                timestamp = 0L
            )
        )
    )

    private val wifiManager: Lazy<WifiManager?> = lazy {
        try {
            // Looked up through the application context. A service that is not a WifiManager, or
            // any exception, gives null, which fetchState treats as an empty SSID.
            val obj = context.applicationContext.getSystemService(Context.WIFI_SERVICE)
            if (obj is WifiManager) obj else null
        } catch (e: Exception) {
            null
        }
    }

    override fun mutableState(): MutableStateFlow<NetworkState> = state

    @Suppress("DEPRECATION")
    override fun start() {
        if (started) return
        started = true
        context.registerReceiver(
            receiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    // 状态超过10秒未更新时需要重新获取
    override fun needsRefresh(): Boolean {
        // Example: a state stamped at 5,000 ms and checked at 16,000 ms gives 11,000 > 10,000, so
        // it is re-fetched. MutableStateFlow ignores a value equal to the current one, and
        // equality skips timestamp, so a re-fetch that finds no change keeps the old stamp.
        return (SystemClock.elapsedRealtime() - state.value.timestamp) > 10_000L
    }

    @Suppress("DEPRECATION")
    private inner class ConnectivityReceiver: BroadcastReceiver() {
        @Suppress("DEPRECATION")
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null || intent.action == null) return
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                try {
                    // A fetch that throws is dropped, so subscribers keep the previous state.
                    state.value = fetchState()
                } catch (e: Throwable) {
                }
            }
        }
    }
}
