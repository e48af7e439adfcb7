/*
 * Audio provider that fetches only over the network. Before each fetch it checks a process-wide
 * connectivity monitor and fails at once when offline; otherwise it delegates to the base class's
 * requestAudio. The monitor is created on first use under a class lock and is reused by later
 * calls.
 */
package com.tencent.wehear.module.audio

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.RemoteException
import app.network.connectivity.BroadcastConnectivity
import app.network.connectivity.NetworkCallbackConnectivity
import app.network.connectivity.NetworkConnectivity
import com.tencent.wehear.audio.domain.FailToGetAudioException
import audio.playback.AudioTrackRequest

open class OnlyRemoteAudioProviderImpl(
    context: Context,
    accountId: Long,
    albumId: String,
    trackId: String,
    backupRequestCount: Int,
    sourceTag: String?
) : BaseAudioProviderImpl(context, accountId, albumId, trackId, backupRequestCount, sourceTag) {

    /**
     * Throws FailToGetAudioException with code -1000 when the current state reports no connection;
     * preferLocal, forceRefresh and retryCount are passed to requestAudio unchanged.
     */
    @Throws(RemoteException::class, FailToGetAudioException::class)
    override fun fetchAudio(
        preferLocal: Boolean,
        forceRefresh: Boolean,
        retryCount: Int,
        fileLocalCacheChecker: (
            AudioTrackRequest
        ) -> Boolean
    ): AudioTrackRequest {
        val appContext = context.applicationContext
        val connectivity: NetworkConnectivity
        if (NetworkConnectivity.instance != null) {
            connectivity = NetworkConnectivity.instance!!
        } else {
            // Lazily create the shared connectivity monitor
            synchronized(NetworkConnectivity::class.java) {
                if (NetworkConnectivity.instance == null) {
                    val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    NetworkConnectivity.instance = if (Build.VERSION.SDK_INT >= 24) {
                        NetworkCallbackConnectivity(appContext, cm)
                    } else {
                        BroadcastConnectivity(appContext, cm)
                    }
                    NetworkConnectivity.instance!!.start()
                }
            }
            connectivity = NetworkConnectivity.instance!!
        }
        val status = connectivity.currentState()
        if (!status.connected) {
            throw FailToGetAudioException(-1000, "no network")
        }
        return requestAudio(preferLocal, forceRefresh, false, false, false, false, false, retryCount, null)
    }

    /**
     * Reports every index as not downloaded.
     */
    override fun isDownloaded(index: Int, isFire: Boolean, sourceTag: String): Boolean = false
}
