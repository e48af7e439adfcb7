/*
 * A click handler that closes the sheet, then routes through the scheme matcher either to a record
 * sketch page or to a track edit page for the album.
 */
package app.unlock

import app.central.SchemeMatcher
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

internal class EditTrackAction(
    private val sheet: ComposeBottomSheet,
    private val trackId: String?,
    private val router: SchemeMatcher,
    private val albumId: String?,
    private val source: Int,
) : () -> Unit {
    override fun invoke() {
        // The sheet closes before routing, whichever branch runs.
        sheet.dismiss()
        // A null, empty or whitespace-only trackId opens recordSketch with source sent as id. Any
        // other trackId opens trackEdit with that trackId.
        if (trackId.isNullOrBlank()) {
            router.matches(SchemeUrls.create("recordSketch", false).apply {
                put("albumId", albumId)
                put("id", source)
            }.build())
        } else {
            router.matches(SchemeUrls.create("trackEdit", false).apply {
                put("albumId", albumId)
                put("trackId", trackId)
            }.build())
        }
    }
}
