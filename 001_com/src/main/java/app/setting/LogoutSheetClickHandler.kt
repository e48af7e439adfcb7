/*
 * Click handler that opens a LogoutSheet built from the button's context and the fragment's
 * schemeFrameViewModel.
 */
package app.setting

import android.view.View
import com.qmuiteam.qmui.layout.QMUIButton
import com.tencent.wehear.business.setting.SettingFragment
import com.tencent.wehear.ui.dialog.LogoutSheet
import app.subscribe.DialogActionListener

class LogoutSheetClickHandler(
    private val button: QMUIButton,
    private val fragment: SettingFragment): (View) -> Unit {
    override fun invoke(v: View) {
        val context = button.context
        LogoutSheet(context, fragment.schemeFrameViewModel).apply {
            // Dismissal goes to a DialogActionListener made with the sheet, the fragment and code
            // 5.
            setOnDismissListener(DialogActionListener(this, fragment, 5))
        }.show()
    }
}
