package com.tencent.wehear.business.album

import android.support.v4.media.session.PlaybackStateCompat
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.ui.dialog.AlbumRelatedItem
import com.tencent.wehear.ui.dialog.AlbumRelatedDialog

/**
 * Captures the state at the moment the dialog is requested. Both select listeners read fragment,
 * album, relatedAlbum, isTtsMode and schemeInfo from it.
 */
class RelatedDialogLauncher(
    val fragment: AlbumPlayFragment,
    val trackList: List<AlbumRelatedItem>,
    val isTtsMode: Boolean,
    val relatedAlbum: AlbumEntity?,
    val currentModelId: String?,
    val album: AlbumEntity,
    val schemeInfo: String
) : (SchemeStackViewModel, SchemeParts) -> Unit {
    private var sheetViewModel: SchemeStackViewModel? = null
    private var sheetParts: SchemeParts? = null

    /**
     * The launcher as the play page builds it inside its sheet, with the sheet's view model and
     * parts for [show]; the reports name the page's scheme. focusTarget names the part of the sheet
     * the page asked for; the sheet shows the albums above the voices either way.
     */
    constructor(
        fragment: AlbumPlayFragment,
        trackList: List<AlbumRelatedItem>,
        isTtsMode: Boolean,
        relatedAlbum: AlbumEntity?,
        currentModelId: String?,
        album: AlbumEntity,
        focusTarget: String?,
        viewModel: SchemeStackViewModel,
        parts: SchemeParts
    ) : this(fragment, trackList, isTtsMode, relatedAlbum, currentModelId, album, fragment.schemeInfo.scheme) {
        sheetViewModel = viewModel
        sheetParts = parts
    }

    fun show() {
        showRelatedDialog(sheetViewModel ?: return, sheetParts ?: return)
    }

    override fun invoke(viewModel: SchemeStackViewModel, parts: SchemeParts) {
        showRelatedDialog(viewModel, parts)
    }

    fun showRelatedDialog(it: SchemeStackViewModel, p: SchemeParts) {
        // requireContext throws if the fragment is not attached.
        val context = fragment.requireContext()
        // TTS mode counts as having related content even when relatedAlbum is null.
        val hasRelatedAlbum = isTtsMode || relatedAlbum != null
        // False when the player state or its playbackState is null.
        val isPlaying = fragment.getPlayViewModel().player.playerState.value
            ?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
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
