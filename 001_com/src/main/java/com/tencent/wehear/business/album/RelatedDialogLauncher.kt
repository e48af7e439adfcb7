package com.tencent.wehear.business.album

import android.support.v4.media.session.PlaybackStateCompat
import app.pagepanel.SchemeStackViewModel as SchemeFrameViewModel
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.TrackEntity
import com.tencent.wehear.ui.dialog.AlbumRelatedDialog

/**
 * Captures the state at the moment the dialog is requested. Both select listeners read fragment,
 * album, relatedAlbum, isTtsMode and schemeInfo from it.
 */
class RelatedDialogLauncher(
    val fragment: AlbumPlayFragment,
    val trackList: List<TrackEntity>,
    val isTtsMode: Boolean,
    val relatedAlbum: AlbumEntity?,
    val currentModelId: String,
    val album: AlbumEntity,
    val schemeInfo: String
) : (SchemeFrameViewModel, SchemeParts) -> Unit {
    override fun invoke(viewModel: SchemeFrameViewModel, parts: SchemeParts) {
        showRelatedDialog(viewModel, parts)
    }

    fun showRelatedDialog(it: SchemeFrameViewModel, p: SchemeParts) {
        // requireContext throws if the fragment is not attached.
        val context = fragment.requireContext()
        // TTS mode counts as having related content even when relatedAlbum is null.
        val hasRelatedAlbum = isTtsMode || relatedAlbum != null
        // False when the player state or its playbackState is null.
        val isPlaying = fragment.getPlayViewModel().player.playerState.value
            ?.playbackState?.l() == PlaybackStateCompat.STATE_PLAYING
        AlbumRelatedDialog(
            context,
            it,
            p,
            trackList,
            hasRelatedAlbum,
            isPlaying,
            currentModelId
        ).also { dialog ->
            dialog.setOnItemClick(RelatedAlbumSelectListener(dialog, this))
            // Both listeners hold this dialog so each can dismiss it before acting.
            dialog.setOnVoiceItemClick(RelatedVoiceSelectListener(dialog, this))
            dialog.show()
        }
    }
}
