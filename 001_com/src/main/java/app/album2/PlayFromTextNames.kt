package app.album2

import com.tencent.wehear.business.album.viewModel.LyricsViewModel
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.TrackVO

/*
 * "Play from here" on the lyrics pages (playFormCurrent, PlayFromCurrentJob) reads the page's
 * track and playlist under these names; each stands for the member in its body.
 */

/** The page's track with its readers, see [LyricsViewModel.syncTrackVoResult]. */
internal val LyricsViewModel.trackDeferred
    get() = syncTrackVoResult

/** The version of the page's playlist, which the play request carries. */
internal val LyricsViewModel.positionDeferred
    get() = playListVersion

internal val LyricsViewModel.playerStateDeferred
    get() = playListVersion

internal val LyricsViewModel.playbackConnection
    get() = audioServiceConnection

internal val TrackVO.base: TrackTO
    get() = info

/** A TTS track's text length, which a text position is a share of. */
internal val TrackTO.ttsRate: Int
    get() = wordCount

internal val TrackTO.rate: Int
    get() = wordCount

internal val TrackTO.durationMs: Long
    get() = duration

internal val TrackTO.id: String
    get() = trackId
