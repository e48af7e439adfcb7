/*
 * Declares the connectivity API and holds one process-wide instance. NetworkConnectivityHolder.get
 * builds the implementation that suits the API level, passes it the application context, starts it
 * and caches it. The companion's getInstance and instance both go through that cache.
 */
package app.network.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import kotlinx.coroutines.flow.StateFlow

/**
 * 安卓网络。
 */
interface NetworkConnectivity {
    fun currentState(forceRefresh: Boolean = false): NetworkState

    fun stateFlow(): StateFlow<NetworkState>

    fun start()

    fun forceConnected(duration: Long)

    /** Starts watching the network (start under the name the data source setup uses). */
    fun register() = start()

    companion object {
        /** The one connectivity of the process, built and started on first use. */
        fun getInstance(context: Context): NetworkConnectivity = NetworkConnectivityHolder.get(context)

        /** The process's connectivity once built, shared with getInstance. */
        var instance: NetworkConnectivity?
            get() = NetworkConnectivityHolder.cached
            set(value) { NetworkConnectivityHolder.cached = value }
    }

    object NetworkConnectivityHolder {
        @Volatile
        var cached: NetworkConnectivity? = null

        fun get(context: Context): NetworkConnectivity {
            val applicationContext = context.applicationContext
            val inner = cached
            if (inner != null) return inner
            // Double-checked locking: the volatile cache is read again under the class lock, so
            // concurrent first callers build and start only one instance.
            synchronized(NetworkConnectivity::class.java) {
                val secondInner = cached
                if (secondInner != null) return secondInner
                val manager =
                    applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                cached = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NetworkCallbackConnectivity(applicationContext, manager)
                } else {
                    BroadcastConnectivity(applicationContext, manager)
                }
                // start runs inside the lock, so any caller that gets the instance from here sees
                // it already started. A value assigned through instance is returned as is, without
                // start.
                cached!!.start()
            }
            return cached!!
        }
    }
}
