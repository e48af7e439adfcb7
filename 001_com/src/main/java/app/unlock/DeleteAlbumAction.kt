/*
 * Click action for deleting a track. It closes the bottom sheet, then asks TrackHelper to show a
 * delete confirmation that carries success, no-op and failure callbacks.
 */
package app.unlock

import com.tencent.wehear.business.album.TrackHelper
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

class DeleteAlbumAction : Function0<Unit> {
    constructor(sheet: ComposeBottomSheet, albumId: String, trackId: String, sourceType: Int) {
        this.sheet = sheet
        this.albumId = albumId
        this.trackId = trackId
        this.sourceType = sourceType
    }

    private val sheet: ComposeBottomSheet
    private val albumId: String
    private val trackId: String
    private val sourceType: Int
    override fun invoke() {
        // The sheet is closed before the confirmation is requested, so both are not left open
        // together.
        sheet.dismiss()
        val context = sheet.getContext()
        // The three callbacks are positional: DeleteSuccessAction, then NoOpAction, then
        // DeleteFailedAction.
        TrackHelper.showDeleteConfirm(
            context,
            sheet.schemeFrameViewModel,
            albumId,
            trackId,
            sourceType,
            DeleteSuccessAction(),
            NoOpAction(),
            DeleteFailedAction()
        )
    }
}
