package com.tencent.wehear.business.album

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.article.PageType
import app.audio.playback.PlaybackSnapshot
import app.central.AppLoggers
import app.central.SchemeMatcher
import app.common.DateUtils
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.arch.effect.Effect
import com.tencent.wehear.arch.TopTabHostFragment
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.AlbumTrackViewModel
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import com.tencent.wehear.business.album.viewModel.LiveResource
import com.tencent.wehear.common.data.AlbumInfo
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.wehear.core.storage.entity.AlbumTrackInfoWrapper
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.PlayableTrack
import com.tencent.wehear.core.storage.entity.TrackItem
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.core.storage.entity.TrackWithContent
import com.tencent.wehear.core.storage.entity.TrackWithExtra
import com.tencent.wehear.service.SpeedOptions
import com.tencent.wehear.service.SubscribeCountOverflowException
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import kotlinx.coroutines.launch
import link.ParamsBuilder
import java.util.concurrent.TimeUnit

/*
 * The album play page (AlbumPlayFragment) reads the album and track view models, the player and
 * the scheme helpers under these names; each one is the existing member it stands for.
 */

/** Asks the play page to open the voice / related-album sheet, focused on target when it names one. */
class VoiceEffect(val target: String?) : Effect()

internal val <T> LiveResource<T>.albumLiveData: LiveData<T>
    get() = liveData

/** The album's tracks in play order. */
internal val AlbumViewModel.playlistLiveData: LiveData<List<TrackWithContent>>
    get() = getTrackList()

internal val AlbumViewModel.playlist: LiveData<List<TrackWithContent>>
    get() = getTrackList()

internal fun AlbumViewModel.findPrevTrack(list: List<TrackWithContent>, trackId: String): TrackItem? =
    getPreviousTrack(list, trackId)

internal fun AlbumViewModel.findPrevious(list: List<TrackWithContent>, trackId: String): TrackItem? =
    getPreviousTrack(list, trackId)

internal fun TrackItem.trackId(): String = trackId

/** Loads the album's related albums (other voices and readers) for the voice and reader menus. */
internal fun AlbumViewModel.initAlbum() = fetchAlbumRelated()

/** Syncs the track list again unless it is loaded or loading. */
internal fun AlbumViewModel.refresh() = syncTrackList()

/** Syncs the member's listening-pass state, which decides what the page may play. */
internal fun AlbumViewModel.syncState() = syncSyvoDexInfo()

/** Subscribes to the album, or unsubscribes when it is subscribed; a full shelf leaves it unsubscribed. */
internal fun AlbumViewModel.toggleSubscribe() {
    val subscribe = getSubscribed().value != true
    viewModelScope.launch {
        try {
            toggleSubscribeAlbum(subscribe)
        } catch (e: SubscribeCountOverflowException) {
            AppLoggers.logger().e("AlbumPlayNames", "toggleSubscribe: subscribe count overflow", e)
        }
    }
}

/** Moves on to the next speed of [SpeedOptions], from the fastest back to the slowest. */
internal fun AlbumViewModel.switchSpeed() {
    val speeds = SpeedOptions.speeds
    if (speeds.isEmpty()) return
    val current = SpeedOptions.indexOf(getSpeedInfo().value?.speed ?: 1f)
    setSpeed(speeds[(current + 1) % speeds.size])
}

/** Opens the sheet that offers the reader scheme for the album. */
internal fun AlbumViewModel.openReader(
    fragment: AlbumPlayFragment,
    context: android.content.Context,
    wrScheme: String,
    album: AlbumEntity,
    extra: AlbumExtra?,
    schemeInfo: SchemeParts,
    schemeFrameViewModel: SchemeStackViewModel
) = showWeReadSheet(context, wrScheme, album, extra, schemeInfo, schemeFrameViewModel)

/** The page's track as it loads: the stored track with its extra, and the error of a failed load. */
internal class TrackSource(private val viewModel: AlbumTrackViewModel) {
    val trackLiveData: LiveData<AlbumInfo<TrackWithExtra>>
        get() = viewModel.trackLoader.result.map { AlbumInfo(it.data?.content, it.error) }

    val currentTrack: TrackWithExtra?
        get() = viewModel.trackLoader.currentValue()?.content
}

internal val AlbumTrackViewModel.trackSource: TrackSource
    get() = TrackSource(this)

/** The player's state and metadata as the service last reported them. */
internal class PlayerStateSource(val stateLiveData: LiveData<PlaybackSnapshot>)

internal val AlbumTrackViewModel.playerState: PlayerStateSource
    get() = PlayerStateSource(playbackStateLiveData)

internal val AlbumTrackViewModel.playbackSnapshot: LiveData<PlaybackSnapshot>
    get() = playbackStateLiveData

internal fun <T> LiveData<T>.current(): T? = value

/** The playing item's duration in ms (0 when the metadata has none). */
internal val PlaybackSnapshot.duration: Long
    get() = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)

/** The playback position in ms at the state's last update. */
internal val PlaybackSnapshot.position: Long
    get() = playbackState.position

/** The player's error message, or null while it reports none. */
internal val PlaybackSnapshot.error: String?
    get() = playbackState.errorMessage?.toString()

/** The settled track id of the page, see [AlbumTrackViewModel.getTrackId]. */
internal fun AlbumTrackViewModel.trackId(): String? = getTrackId()

internal fun AlbumTrackViewModel.audioService(): AudioServiceConnection = getAudioConnection()

/** Lets the page take the first unfinished track of the album's list as its track. */
internal fun AlbumTrackViewModel.updatePlaylist(list: List<TrackWithContent>?) =
    updateCurrentTrackId(list?.map { AlbumTrackInfoWrapper(PlayableTrack(it.track.entity)) })

internal fun AlbumTrackViewModel.seekTo(pos: Int, model: String?) = seekTo(pos.toLong(), model)

/** Plays trackId with the given extras (album id, seek position); the page names the id trackId. */
internal fun AudioServiceConnection.play(trackId: String, extras: Bundle?) = play2(trackId, extras)

/** The track view model under the name the page's click listeners read. */
internal val AlbumPlayFragment.playInfo: AlbumTrackViewModel
    get() = albumTrackViewModel

/** Switches the host's pager to another page of the album. */
internal class PageSwitcher(private val fragment: TrackBasicPagerFragment) {
    fun switchTo(index: Int) {
        (fragment.parentFragment as? TopTabHostFragment)?.viewPager?.setCurrentItem(index, true)
    }
}

internal val TrackBasicPagerFragment.pageSwitcher: PageSwitcher
    get() = PageSwitcher(this)

/** A downloaded track's state under the name the page reads. */
internal val TrackOfflineInfo.state: OfflineStatus
    get() = offlineStatus

internal fun LogCollect.report(action: Int, page: PageType, actionContext: String, moduleContext: String) =
    logPlayerAction(action, page, actionContext, moduleContext)

internal fun SchemeMatcher.navigate(scheme: String) = matches(scheme)

internal fun ParamsBuilder.arg(name: String, value: String?): ParamsBuilder = put(name, value)

internal fun ParamsBuilder.arg(name: String, value: Int): ParamsBuilder = put(name, value)

internal fun WeHearBottomSheet.Companion.showOnScheme(
    schemeFrameViewModel: SchemeStackViewModel,
    frame: String,
    block: (schemeFrameViewModel: SchemeStackViewModel, schemeParts: SchemeParts) -> Unit
) = launch(schemeFrameViewModel, frame, "", block)

/** A time as "n minutes ago" and the like, see [DateUtils.formatRelativeTime]. */
internal fun DateUtils.format(timestamp: Long, unit: TimeUnit): String = formatRelativeTime(timestamp, unit)
