/*
 * Closes the sheet and passes a "trackPlayer" scheme url carrying a fixed album id and track id to
 * the SchemeMatcher from Koin, as a playback test entry.
 */
package app.bonus

import app.central.SchemeMatcher
import app.observer.KoinHolder
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

internal class PlayerTestAction(
    private val sheet: ComposeBottomSheet
) : Function0<Unit> {

    override fun invoke() {
        sheet.dismiss()
        val schemeMatcher = KoinHolder.get().koin.get<SchemeMatcher>()
        val uri = SchemeUrls
            .create("trackPlayer", false)
            .put("albumId", "3110014459")
            .put("trackId", "TRA_3110014459_32")
            .build()
        schemeMatcher.matches(uri)
    }
}
