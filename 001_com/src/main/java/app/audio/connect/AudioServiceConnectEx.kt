/*
 * Extension functions on AudioServiceConnection that each pack their arguments into a Bundle and
 * send a named command to the audio service through sendCommandOrQueue with pendingStrategy 1. The
 * suspend functions wrap the send in suspendCancellableCoroutine and hand the continuation to a
 * callback object, which resumes it when the service replies. playAlbumFromPlaylist goes through
 * play2 instead, and preload sends without a callback.
 */
package app.audio.connect

import android.app.Application
import android.os.Bundle
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import bundles.putPlayListInfo
import of.AppScope
import org.koin.core.context.GlobalContext
import app.network.connectivity.NetworkConnectivity
import app.network.connectivity.NetworkType

/**
 * Suspends until CacheSizeCallback resumes it with the size the service reports on code 200, or 0
 * on any other code.
 */
suspend fun AudioServiceConnection.getCacheSizeExcludingTracks(trackList: List<String>): Long {
    return suspendCancellableCoroutine { continuation ->
        val stringArrayList = ArrayList<String>()
        // The ids are copied because putStringArrayList takes an ArrayList, not any List.
        stringArrayList.addAll(trackList)
        val bundle = Bundle()
        bundle.putStringArrayList("trackList", stringArrayList)
        sendCommandOrQueue(
            command = "COMMEND_GET_AUDIO_CACHE_SIZE_BY_EXCLUDE_TRACK_LIST",
            extras = bundle,
            pendingStrategy = 1,
            callback = CacheSizeCallback(continuation)
        )
    }
}

/**
 * Works like getCacheSizeExcludingTracks, but sends whole track objects as parcelables and sizes
 * only those tracks.
 */
suspend fun AudioServiceConnection.getCacheSizeByTracks(trackList: List<TrackWithAlbumIdAndType>): Long {
    return suspendCancellableCoroutine { continuation ->
        val stringArrayList = ArrayList<TrackWithAlbumIdAndType>()
        stringArrayList.addAll(trackList)
        val bundle = Bundle()
        bundle.putParcelableArrayList("trackList", stringArrayList)
        sendCommandOrQueue(
            command = "COMMEND_GET_AUDIO_CACHE_SIZE_BY_TRACK_LIST",
            extras = bundle,
            pendingStrategy = 1,
            callback = CacheSizeCallback(continuation)
        )
    }
}

/**
 * Suspends until DeleteCacheCallback resumes it: true only on code 200, false otherwise.
 */
suspend fun AudioServiceConnection.deleteCacheExcludingTracks(trackList: List<String>): Boolean {
    return suspendCancellableCoroutine { continuation ->
        val stringArrayList = ArrayList<String>()
        stringArrayList.addAll(trackList)
        val bundle = Bundle()
        bundle.putStringArrayList("trackList", stringArrayList)
        sendCommandOrQueue(
            command = "COMMEND_DELETE_AUDIO_CACHE_BY_EXCLUDE_TRACK_LIST",
            extras = bundle,
            pendingStrategy = 1,
            callback = DeleteCacheCallback(continuation)
        )
    }
}

fun AudioServiceConnection.playAlbumFromPlaylist(
    albumId: String,
    trackId: String,
    playListId: String,
    playListType: String,
    model: String
) {
    // If either id is blank, nothing is sent and the call returns silently.
    if (!albumId.isBlank()&&!trackId.isBlank()) {
        val bundle = Bundle()
        // The play-list info and the extra keys share one bundle, which play2 receives together
        // with the track id.
        putPlayListInfo(bundle, PlayListKey(playListId, playListType, albumId, 0L), null)
        bundle.putLong("seek_position", -2)
        bundle.putString("model", model)
        play2(trackId, bundle)
    }
}

fun AudioServiceConnection.preload(albumId: String, trackId: String, type: AlbumType, priority: Int) {
    // The check and send run on the app scope, so the caller is never blocked and the work
    // outlives the caller's scope.
    AppScope.appScope.launch(Dispatchers.IO) {
        // Preloading only happens on Wi-Fi.
        val context = GlobalContext.get().get<Application>()
        if (NetworkConnectivity.getInstance(context).currentState().type == NetworkType.WIFI) {
            val bundle = Bundle()
            bundle.putString("albumId", albumId)
            bundle.putString("trackId", trackId)
            bundle.putInt("type", type.value)
            // The priority is widened because it is stored with putLong.
            bundle.putLong("priority", priority.toLong())
            sendCommandOrQueue(
                command = "COMMEND_PRELOAD",
                extras = bundle,
                pendingStrategy = 1
            )
        }
    }
}
