/*
 * Gives AudioFetcher a connectivity gate and an HTTP client, both resolved through Koin. One
 * shared instance is created lazily and returned by getComponent.
 */
package app.audio

import android.app.Application
import app.audio.fetch.AudioFetcher
import app.di.ServiceKeys
import app.network.connectivity.NetworkConnectivity
import app.network.connectivity.NetworkType
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import okhttp3.OkHttpClient

/**
 * Koin-backed singleton that supplies the audio module with a network check
 * and an HTTP client with a 20 minute timeout.
 */
class NetworkComponent : KoinComponent, AudioFetcher() {

    companion object {
        private val componentLazy = lazy { NetworkComponent() }

        @JvmStatic
        fun getComponent(): AudioFetcher = componentLazy.value
    }

    @Synchronized
    override fun checkPreconditions(): Int {
        val connectivity = NetworkConnectivity
            .getInstance(get<Application>())
        val state = connectivity.currentState()
        // Returns 0 on Wi-Fi or on any connected network, and -1000 only when disconnected. Wi-Fi
        // is tested first, so a Wi-Fi state passes whatever its connected flag says.
        return when {
            state.type == NetworkType.WIFI -> 0
            !state.connected -> -1000
            else -> 0
        }
    }

    /**
     * Every read builds a fresh client from the Koin client named sessionFreeOkHttpClient, and
     * newBuilder leaves that shared client's settings untouched.
     */
    override val httpClient: OkHttpClient
        get() = get<OkHttpClient>(ServiceKeys.sessionFreeOkHttpClient).newBuilder()
            .apply { readTimeout(20, TimeUnit.MINUTES) }
            .build()
}
