/*
 * Closes the sheet and runs ZipLevelDbCoroutine in the coroutine scope that requireLoginSession
 * returns, so the zip-and-share work runs there.
 */
package app.bonus

import android.app.Activity
import app.requireLoginSession
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import kotlinx.coroutines.launch

internal class ShareLevelDbAction(
    private val sheet: ComposeBottomSheet,
    private val activity: Activity
) : Function0<Unit> {

    override fun invoke() {
        sheet.dismiss()
        requireLoginSession().launch { ZipLevelDbCoroutine(activity).run() }
    }
}
