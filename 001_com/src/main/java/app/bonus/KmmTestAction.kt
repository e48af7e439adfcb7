/*
 * Closes the sheet and hands a "dataSourceTest" scheme url, with no parameters, to the
 * SchemeMatcher taken from Koin so the matcher handles it.
 */
package app.bonus

import app.central.SchemeMatcher
import app.observer.KoinHolder
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

internal class KmmTestAction(
    private val sheet: ComposeBottomSheet
) : Function0<Unit> {

    override fun invoke() {
        sheet.dismiss()
        val schemeMatcher = KoinHolder.get().koin.get<SchemeMatcher>()
        val uri = SchemeUrls.create("dataSourceTest", false).build()
        schemeMatcher.matches(uri)
    }
}
