package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.central.SchemeMatcher
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.view.AlbumPlayLayout
import com.tencent.wehear.business.album.viewModel.AlbumTrackViewModel
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import link.ParamsBuilder

/*
 * The play page's click listeners (PlayNextClickListener, RelatedDialogLauncher and its select
 * listeners) read the page, its view models and the player under these names; each stands for
 * the existing member named in its body.
 */

internal fun AlbumPlayFragment.getPlayViewModel(): AlbumTrackViewModel = albumTrackViewModel

internal fun AlbumPlayFragment.getAlbumViewModel(): AlbumViewModel = albumViewModel

/** The page's player layout: the view the page created, or the one inside it. */
internal fun AlbumPlayFragment.getAlbumPlayLayout(): AlbumPlayLayout =
    findPlayLayout(requireView()) ?: throw IllegalStateException("AlbumPlayFragment has no AlbumPlayLayout")

private fun findPlayLayout(view: View): AlbumPlayLayout? {
    if (view is AlbumPlayLayout) {
        return view
    }
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            findPlayLayout(view.getChildAt(i))?.let { return it }
        }
    }
    return null
}

internal fun AlbumPlayFragment.getSchemeNavigatorAccessor(): SchemeMatcher = schemeHandler

internal val AlbumTrackViewModel.currentTrackId: String?
    get() = trackId

internal val AlbumTrackViewModel.albumId: String?
    get() = albumId()

internal val AlbumTrackViewModel.audioServiceClient: AudioServiceConnection
    get() = getAudioConnection()

internal val AlbumTrackViewModel.player: AudioServiceConnection
    get() = getAudioConnection()

internal fun AudioServiceConnection.playTrack(trackId: String, extras: Bundle) = play2(trackId, extras)

/** Reads the page's track on in the voice model from progress (ms). */
internal fun AlbumTrackViewModel.switchTtsModel(progress: Int, model: String) = switchModelAtTime(progress, model)

internal fun ParamsBuilder.param(name: String, value: String?): ParamsBuilder = put(name, value)

/** A flag goes into the scheme as "1" or "0". */
internal fun ParamsBuilder.param(name: String, value: Boolean): ParamsBuilder = put(name, if (value) "1" else "0")
