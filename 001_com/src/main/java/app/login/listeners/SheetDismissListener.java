/*
 * Reacts to a login bottom sheet closing, but only when the sheet's recorded action is Confirm;
 * any other close does nothing. In that case it runs the optional confirm action unless told to
 * skip it, then starts the default login, then runs the optional finish action, in that order.
 */
package app.login.listeners;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import com.tencent.wehear.business.login.sheet.BaseLoginBottomSheet;
import com.tencent.wehear.ui.dialog.BaseBottomSheet;

public final class SheetDismissListener implements DialogInterface.OnDismissListener {

    public final BaseLoginBottomSheet sheet;
    /**
     * True suppresses confirmAction while login still starts and finishAction still runs.
     */
    public final boolean skipConfirmAction;
    public final Function0<kotlin.Unit> confirmAction;
    public final Function0<kotlin.Unit> finishAction;

    public SheetDismissListener(BaseLoginBottomSheet baseLoginBottomSheet, boolean z, Function0<kotlin.Unit> function0, Function0<kotlin.Unit> function02) {
        this.sheet = baseLoginBottomSheet;
        this.skipConfirmAction = z;
        this.confirmAction = function0;
        this.finishAction = function02;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseBottomSheet baseBottomSheet = this.sheet;
        boolean z = this.skipConfirmAction;
        Function0<kotlin.Unit> function0 = this.confirmAction;
        Function0<kotlin.Unit> function02 = this.finishAction;
        // Throws NullPointerException when the sheet is null, before any action runs.
        Intrinsics.checkNotNullParameter(baseBottomSheet, "$sheet");
        if (baseBottomSheet.getAction() == BaseBottomSheet.SheetAction.Confirm) {
            if (!z && function0 != null) {
                function0.invoke();
            }
            LoginHelperKt.startLoginDefault();
            if (function02 != null) {
                function02.invoke();
            }
        }
    }
}
