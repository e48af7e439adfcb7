/*
 * Tracks the default network on API 24 and up through a registered NetworkCallback. fetchState and
 * the callback both map NetworkCapabilities to a NetworkState through toState, using the network's
 * toString as uuid. The callback writes to the shared flow from background coroutines.
 * needsRefresh never asks for a pull, so currentState re-fetches only when forced. A lost network
 * is reported only after a one-second delay, and a following callback cancels it.
 */
package app.network.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import androidx.annotation.RequiresApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.N)
class NetworkCallbackConnectivity(
    context: Context,
    connectivityManager: ConnectivityManager
) : NetworkConnectivityBase(context, connectivityManager) {

    private val callback = ConnectivityCallback()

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

    override fun mutableState(): MutableStateFlow<NetworkState> = state

    override fun start() {
        if (started) return
        started = true
        try {
            // Registration errors are swallowed while started stays true. Later start calls then
            // do not retry, and the state changes only through forced fetches or forceConnected.
            connectivityManager.registerDefaultNetworkCallback(callback)
        } catch (e: Throwable) {
        }
    }

    override fun needsRefresh(): Boolean {
        return false
    }

    override fun fetchState(): NetworkState {
        val network = connectivityManager.activeNetwork
            ?: return NetworkState(
                type = NetworkType.NONE,
                available = false,
                uuid = "",
                timestamp = 0L
            )
        val getCapabilities = {
            connectivityManager.getNetworkCapabilities(network)
        }
        // 获取失败时重试一次，第二次失败则抛出
        var attempt = 0
        // The loop runs at most twice. A throw on attempt 1 loops again, and a throw on attempt 2
        // propagates to the caller, such as the runCatching seed or currentState's catch.
        while (true) {
            attempt++
            val capabilities = try {
                getCapabilities()
            } catch (e: Throwable) {
                if (attempt >= 2) {
                    throw e
                }
                continue
            }
            // A non-null active network with no capabilities gives UNKNOWN, unavailable, with
            // timestamp 0.
            if (capabilities == null) {
                return NetworkState(
                    type = NetworkType.UNKNOWN,
                    available = false,
                    uuid = "",
                    timestamp = 0L
                )
            }
            return toState(capabilities, network.toString())
        }
    }

    fun toState(
        capabilities: NetworkCapabilities,
        uuid: String
    ): NetworkState {
        // Without the internet capability the type is NONE but the uuid is kept, so two such
        // states for different networks are not equal.
        if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return NetworkState(
                type = NetworkType.NONE,
                available = false,
                uuid = uuid,
                timestamp = 0L
            )
        }
        // Wifi is checked before cellular, so a network reporting both transports is WIFI. In
        // every branch, available is true only when the system has validated the connection.
        return if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            NetworkState(
                type = NetworkType.WIFI,
                available = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                uuid = uuid,
                timestamp = SystemClock.elapsedRealtime()
            )
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            NetworkState(
                type = NetworkType.CELLULAR,
                available = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                uuid = uuid,
                timestamp = SystemClock.elapsedRealtime()
            )
        } else {
            NetworkState(
                type = NetworkType.UNKNOWN,
                available = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                uuid = uuid,
                timestamp = SystemClock.elapsedRealtime()
            )
        }
    }

    // 每次回调都会取消上一次尚未完成的状态更新
    inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        /**
         * SupervisorJob keeps a cancelled or failed update from cancelling the scope, so later
         * callbacks can still launch.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        private var pendingJob: Job? = null

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Cancelling here drops a pending onLost update. Example: lost at 0 ms and available
            // again at 400 ms means NONE is never published.
            pendingJob?.cancel()
            pendingJob = null
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            pendingJob?.cancel()
            pendingJob = scope.launch {
                state.value = toState(networkCapabilities, network.toString())
            }
        }

        override fun onLost(network: Network) {
            pendingJob?.cancel()
            pendingJob = scope.launch {
                // The one-second delay lets a quick reconnect cancel the NONE update before it is
                // written.
                delay(1000L)
                state.value = NetworkState(
                    type = NetworkType.NONE,
                    available = false,
                    uuid = "",
                    timestamp = 0L
                )
            }
        }
    }
}
