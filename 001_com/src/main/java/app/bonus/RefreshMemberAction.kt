/*
 * Closes the sheet, then launches the member refresh through LaunchRefreshAction with the scope
 * that runWithLoginScope supplies.
 */
package app.bonus

import app.util2.CommonUtils
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

internal class RefreshMemberAction(
    private val sheet: ComposeBottomSheet
) : Function0<Unit> {

    override fun invoke() {
        sheet.dismiss()
        CommonUtils.runWithLoginScope { LaunchRefreshAction(it) }
    }
}
