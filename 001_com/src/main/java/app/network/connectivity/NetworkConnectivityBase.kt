/*
 * Shared logic for both implementations. Subclasses supply the flow, a fetch and a staleness rule,
 * and this class serves cached or refreshed states plus a temporary FAKE state.
 */
package app.network.connectivity

import android.content.Context
import android.net.ConnectivityManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow

abstract class NetworkConnectivityBase(
    protected val context: Context,
    protected val connectivityManager: ConnectivityManager,
) : NetworkConnectivity {

    protected abstract fun fetchState(): NetworkState

    protected abstract fun mutableState(): MutableStateFlow<NetworkState>

    protected abstract fun needsRefresh(): Boolean

    protected var started = false

    @Synchronized
    override fun currentState(forceRefresh: Boolean): NetworkState {
        var result = mutableState().value
        // Any fetch failure is swallowed and the cached value is returned unchanged.
        if (forceRefresh || needsRefresh()) {
            try {
                result = fetchState().also {
                    mutableState().value = it
                }
            } catch (e: Throwable) {
            }
        }
        return result
    }

    override fun stateFlow(): StateFlow<NetworkState> = mutableState()

    override fun forceConnected(duration: Long) {
        try {
            val netState = fetchState()
            if (netState.connected) {
                mutableState().value = netState
                return
            }
            // FAKE counts as connected for NetworkState.connected although available is false. It
            // copies uuid and timestamp from the fetched disconnected state.
            mutableState().value = NetworkState(
                type = NetworkType.FAKE,
                available = false,
                uuid = netState.uuid,
                timestamp = netState.timestamp
            )
            GlobalScope.launch {
                delay(duration)
                val activeState = mutableState().value
                if (activeState.type == NetworkType.FAKE) {
                    try {
                        // compareAndSet replaces only the same FAKE state read above. If a
                        // callback or broadcast changed the state during the delay, that newer
                        // state is kept. Example: a duration of 3000 holds FAKE for about three
                        // seconds.
                        mutableState().compareAndSet(
                            activeState,
                            fetchState()
                        )
                    } catch (e: Throwable) {
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }
}
