/*
 * Loads everything needed to edit one track of an album. The album and track ids come from the
 * saved state, and construction throws if either is missing. queryTrack starts three requests at
 * once on the login session: the album, the track and the track's tags. It then awaits them on the
 * main thread and publishes them through trackResult as one combined AlbumTrackContext, or as the
 * error that stopped it.
 */
package com.tencent.wehear.business.album.viewModel

import app.activity.LogTagOwner
import app.album.AlbumService
import app.album.track.AlbumTrackContext
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.requireLoginSession
import app.central.AppLoggers
import com.tencent.weread.ds.hear.track.album.AlbumVO
import datasource.result.getResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import result.Outcome
import app.track.TrackGetLambda
import app.track.getTagsByTrack

class TrackEditViewModel(state: SavedStateHandle): ViewModel(), LogTagOwner {

    val albumId = state.get<String>("albumId")!!

    val trackId = state.get<String>("trackId")!!

    /**
     * Stays unset until the first queryTrack finishes, then holds either the combined context or
     * the failure.
     */
    val trackResult = MutableLiveData<Outcome<AlbumTrackContext>?>()

    fun queryTrack() {
        viewModelScope.launch(Dispatchers.Main) {
            // album, track and tags are requested concurrently and awaited in order
            val albumStorage = requireLoginSession().async {
                AlbumService.getAlbum(albumId, false)
            }
            val trackStorage = requireLoginSession().async {
                getResult("TrackService", "getTrack", trackId, method = TrackGetLambda(trackId, false))
            }
            val tagDeferred = requireLoginSession().async { getTagsByTrack(albumId, trackId) }
            try {
                // A null or non-AlbumVO payload makes this cast throw, which the catch turns into
                // a failed Outcome.
                val albumVO = albumStorage.await().data as AlbumVO
                val trackVO = trackStorage.await().run {
                    // An unsuccessful track result becomes an exception whose message joins
                    // errorCode and errorMsg with "; ".
                    if (success) getOrThrow() else throw RuntimeException("$errorCode; $errorMsg")
                }
                val trackTagState = tagDeferred.await()
                // Setting value directly is valid because the coroutine runs on Dispatchers.Main.
                trackResult.value = Outcome(AlbumTrackContext(albumVO, trackVO, trackTagState))
            }catch (t: Throwable) {
                AppLoggers.defaultLogger.e(TAG, "query track failed. ${t.message}", t)
                trackResult.value = Outcome(null, t)
            }
        }
    }
}
