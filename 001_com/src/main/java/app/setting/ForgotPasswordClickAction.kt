/*
 * Opens the teens-mode forgot-password dialog, whose body is a ComposeView that renders
 * ForgotPasswordDialogContent bound to that same dialog.
 */
package app.setting

import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.tencent.wehear.business.album.sheet.ForgotPasswordDialogContent
import com.tencent.wehear.business.album.sheet.TeensModeForgotPasswordDialog
import com.tencent.wehear.business.setting.TeensModePasswordSettingFragment

class ForgotPasswordClickAction(private val fragment: TeensModePasswordSettingFragment) : () -> Unit {
    override fun invoke() {
        val ctx = fragment.context
        // If the fragment has no context, nothing is shown.
        ctx?.let { it ->
            val dialog = TeensModeForgotPasswordDialog(it)
            val view = ComposeView(it)
            // The ComposeView gets a fresh unique id before it is set as the dialog content.
            view.id = View.generateViewId()
            view.setContent {
                ForgotPasswordDialogContent(forgotPasswordDialog = dialog)
            }
            dialog.setContentView(view)
            dialog.show()
        }
    }
}
