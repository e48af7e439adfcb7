package com.tencent.wehear.business.album.viewModel

import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import app.audio.playback.PlaybackSnapshot
import com.tencent.wehear.audio.service.AudioServiceConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Follows the player for one media: current and stateLiveData hold the player's state while the
 * media playing is the one keyLiveData names, and null while anything else (or nothing) plays.
 * The tracking lasts as long as scope.
 */
class PlayStateTracker(
    scope: CoroutineScope,
    audioService: AudioServiceConnection,
    keyLiveData: LiveData<String>
) {
    private val _stateLiveData = MutableLiveData<PlaybackSnapshot?>(null)

    val stateLiveData: LiveData<PlaybackSnapshot?>
        get() = _stateLiveData

    @Volatile
    var current: PlaybackSnapshot? = null
        private set

    init {
        scope.launch(Dispatchers.Main.immediate) {
            keyLiveData.asFlow().combine(audioService.playerState) { key, snapshot ->
                snapshot.takeIf { it.metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == key }
            }.collect {
                current = it
                _stateLiveData.value = it
            }
        }
    }
}
