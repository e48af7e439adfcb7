package app.login.listeners;

import android.content.DialogInterface;

import app.checks.NullChecks;
import app.functions.Action;

import com.tencent.wehear.business.login.sheet.BaseLoginBottomSheet;
import com.tencent.wehear.ui.dialog.BaseBottomSheet;

/**
 * Acts only when the sheet was dismissed with the Confirm action. Any other action does nothing.
 */
public final class SheetDismissListener implements DialogInterface.OnDismissListener {

    public final BaseLoginBottomSheet sheet;
    public final boolean skipConfirmAction;
    public final Action confirmAction;
    public final Action finishAction;

    public SheetDismissListener(BaseLoginBottomSheet baseLoginBottomSheet, boolean z, Action function0, Action function02) {
        this.sheet = baseLoginBottomSheet;
        this.skipConfirmAction = z;
        this.confirmAction = function0;
        this.finishAction = function02;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseBottomSheet baseBottomSheet = this.sheet;
        boolean z = this.skipConfirmAction;
        Action function0 = this.confirmAction;
        Action function02 = this.finishAction;
        NullChecks.checkParameter(baseBottomSheet, "$sheet");
        if (baseBottomSheet.getAction() == BaseBottomSheet.SheetAction.Confirm) {
            // The order is confirmAction (unless skipConfirmAction is set), then the default login
            // start, then finishAction. A null action is skipped.
            if (!z && function0 != null) {
                function0.invoke();
            }
            LoginHelperKt.startLoginDefault$default(null, null, 3);
            if (function02 != null) {
                function02.invoke();
            }
        }
    }
}
