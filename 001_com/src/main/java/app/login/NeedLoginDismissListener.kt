package app.login

import android.content.DialogInterface
import app.login.listeners.startLoginDefault
import com.tencent.wehear.business.login.sheet.BaseLoginBottomSheet
import com.tencent.wehear.ui.dialog.BaseBottomSheet

/**
 * Starts the default WeChat login when the login sheet closes with Confirm; any other close does
 * nothing. kind names the page that raised the sheet (2: the member page).
 */
class NeedLoginDismissListener(
    private val sheet: BaseLoginBottomSheet,
    private val kind: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
            startLoginDefault()
        }
    }
}
