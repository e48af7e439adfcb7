/*
 * Closes the sheet and hands a parameterless "roomList" scheme url to the SchemeMatcher taken from
 * Koin, which handles it.
 */
package app.bonus

import app.central.SchemeMatcher
import app.observer.KoinHolder
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

internal class RoomListAction(
    private val sheet: ComposeBottomSheet
) : Function0<Unit> {

    override fun invoke() {
        sheet.dismiss()
        val schemeMatcher = KoinHolder.get().koin.get<SchemeMatcher>()
        val uri = SchemeUrls.create("roomList", false).build()
        schemeMatcher.matches(uri)
    }
}
