/*
 * Handles an exchange result. The sheet is always dismissed and the member dialog reference
 * cleared first. When the flag is true, a login sheet is stored in the shared bottomSheet, with
 * ClearDialogLambda and AlbumUnlockShareLambda as its cancel and not-auto-pay callbacks. Otherwise
 * the item goes to onExchanged and a share click is logged.
 */
package app.unlock

import android.content.Context
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.ui.dialog.BecomeMemberDialog
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import app.login.listeners.showLoginSheet
import kotlin.jvm.internal.Ref
import app.pagepanel.SchemeStackViewModel

class SyvoDexExchangeLambda(
    val sheet: ComposeBottomSheet,
    val memberDialogRef: Ref.ObjectRef<BecomeMemberDialog?>,
    val context: Context,
    val shareController: SchemeStackViewModel,
    val onExchanged:((SyvoDexExchangeItem) -> Unit)?,
    val sourceId: String,
    val title: String,
    val subtitle: String,
    val actionLabel: String,
    val reportSourceId: String,
) : (SyvoDexExchangeItem?, Boolean?) -> Unit {
    override fun invoke(p1: SyvoDexExchangeItem?, p2: Boolean?) {
        sheet.dismiss();
        memberDialogRef.element = null;
        if (p2 == true) {
            // A login sheet that is already showing blocks a second one, and the call then does
            // nothing more.
            if (bottomSheet?.isShowing == true) {
                return;
            }
            bottomSheet = showLoginSheet(context, true, shareController, true, onLoginCancelledWithoutAutoPay = ClearDialogLambda, onLoginNotAutoPay = AlbumUnlockShareLambda(sourceId, title, subtitle, actionLabel, reportSourceId));
            return;
        }
        onExchanged?.let {
            // If the item is null, the elvis return leaves invoke, so nothing is called or logged;
            // the same happens without a callback.
            it.invoke(p1 ?: return);
            LogCollect.logCommonReport(reportSourceId, "exchange_share", action = "click");
        }
    }

}
