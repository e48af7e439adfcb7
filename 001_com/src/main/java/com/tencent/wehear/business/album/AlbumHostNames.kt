package com.tencent.wehear.business.album

import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.audio.PlaybackConfig
import app.audio.playback.PlaybackSnapshot
import com.tencent.wehear.business.album.viewModel.AlbumTrackViewModel
import com.tencent.wehear.core.storage.entity.AlbumDetail
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.SttResult
import com.tencent.wehear.core.storage.entity.TTSCosModelNet
import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode
import com.tencent.wehear.core.storage.entity.TrackWithExtra
import com.tencent.wehear.media.playback.PlaybackPositions
import com.tencent.wehear.model.resource.DataResource
import com.tencent.wehear.model.resource.DataResourceStatus
import kotlinx.coroutines.flow.StateFlow

/*
 * The album host (AlbumHostFragment) and its voice sheet read the album, the player and the
 * track's transcript under these names; each stands for the existing member named in its body.
 */

internal val AlbumEntity.albumType: AlbumType
    get() = type

/** The album's title, which the row keeps as name. */
internal val AlbumEntity.title: String
    get() = name

/** An author's own audio channel (a podcast), as against a book read aloud (a TTS album). */
internal val AlbumEntity.isAudioChannel: Boolean
    get() = type != AlbumType.TTS

/** The publisher's vid, which the row keeps as userId. */
internal val AlbumEntity.authorVid: Long?
    get() = userId

/** The TTS voices the track is read in. */
internal val TrackWithExtra.models: List<TTSCosModelNet>
    get() = modelEntries

/** A TTS voice is known by its model name. */
internal val TTSCosModelNet.id: String
    get() = name

/** The track detail loaded last, see CoroutineLiveDataLoader.currentValue. */
internal val AlbumTrackViewModel.albumDetailLive: LiveData<AlbumDetail?>
    get() = MutableLiveData(trackLoader.currentValue())

/** The player as the audio service reports it. */
internal class PlayerStore(private val viewModel: AlbumTrackViewModel) {
    val stateLive: StateFlow<PlaybackSnapshot>
        get() = viewModel.getAudioConnection().playerState
}

internal val AlbumTrackViewModel.playerStore: PlayerStore
    get() = PlayerStore(this)

internal val PlaybackSnapshot.isPlaying: Boolean
    get() = playbackState.state == PlaybackStateCompat.STATE_PLAYING

/** The album of the playing track, as the player's metadata carries it. */
internal val PlaybackSnapshot.albumId: String?
    get() = metadata.getString("albumId")

/**
 * Switches the voice of the playing album in place: the page's track goes on in model from where
 * the player is. Another album playing is left alone.
 */
internal fun AlbumTrackViewModel.switchModel(playingAlbumId: String?, model: String) {
    if (playingAlbumId != albumId()) {
        return
    }
    switchModelAtTime(PlaybackPositions.position(getAudioConnection().playerState.value.playbackState), model)
}

/** Switches the voice at a text position of the transcript: the new voice reads on from pos. */
internal fun AlbumTrackViewModel.switchModel(pos: Long, model: String) = seekToRange(pos, model)

/** The transcript of the watched track, see TrackSttWatcher.currentSttResult. */
internal class SttStore(private val viewModel: AlbumTrackViewModel) {
    val resultLive: LiveData<DataResource<SttResult>>
        get() = MutableLiveData(DataResource(DataResourceStatus.Synced, viewModel.sttWatcher.currentSttResult, null))
}

internal val AlbumTrackViewModel.sttStore: SttStore
    get() = SttStore(this)

/** The first line of the transcript. */
internal val SttResult.firstProgress: TrackSTTPosInfoNode?
    get() = head

/** Where a transcript line is: its start time (offset, ms) and its text position (id). */
internal class SttTarget(val offset: Long, val id: Long)

internal val TrackSTTPosInfoNode.target: SttTarget
    get() = SttTarget(posInfo.msStart, posInfo.posStart)

/** The voice picked in the voice sheet is known by its id. */
internal val PlaybackConfig.modelId: String
    get() = id
