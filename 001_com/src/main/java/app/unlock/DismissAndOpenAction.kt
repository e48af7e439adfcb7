/*
 * Zero-argument callback that closes a bottom sheet first and then opens album sharing for the
 * album and optional track, from the given fragment.
 */
package app.unlock

import album.share.shareAlbumWithEntrance
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

class DismissAndOpenAction(
    private val sheet: ComposeBottomSheet,
    private val fragment: WehearFragment,
    private val albumId: String,
    private val trackId: String?
) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
        fragment.shareAlbumWithEntrance(
            fragment,
            albumId = albumId,
            trackId = trackId
        )
    }
}
