/*
 * Routes one checkbox change to one of three screens, chosen by kind: the login agreement popup,
 * the account-cancel button, or the recorder agreement popup. The constructor stores the target
 * and the kind. onCheckedChanged casts target to the type that matches kind, so the two must agree
 * or the cast throws.
 */
package app.login.listeners;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;
import app.ui.binding.LoginBinding;

import com.tencent.wehear.business.login.LoginFragment;
import com.tencent.wehear.business.setting.CancelAccountLayout;
import com.tencent.wehear.ui.dialog.RecorderEntrancePopupLayout;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch: 0 is the login screen, 1 is the cancel-account layout, and any other
     * value is the recorder popup.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int i = this.kind;
        int i2 = 0;
        if (i == 0) {
            LoginFragment this$0 = (LoginFragment) this.target;
            int i3 = LoginFragment.DEFAULT_FLAG;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            LoginBinding loginBinding = this$0.binding;
            // The binding is unset until the view exists; reaching this branch before then throws
            // UninitializedPropertyAccessException rather than a bare NullPointerException.
            if (loginBinding != null) {
                // Checked hides the popup with 8 (View.GONE) and unchecked keeps 0 (View.VISIBLE),
                // so the reminder shows only while the box is clear.
                if (isChecked) {
                    i2 = 8;
                }
                loginBinding.loginAgreePopup.setVisibility(i2);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else if (i == 1) {
            CancelAccountLayout this$02 = (CancelAccountLayout) this.target;
            int i4 = CancelAccountLayout.INITIAL_STEP;
            Intrinsics.checkNotNullParameter(this$02, "this$0");
            // The button is usable only while the box is ticked.
            this$02.getButton().setEnabled(isChecked);
        } else {
            RecorderEntrancePopupLayout this$03 = (RecorderEntrancePopupLayout) this.target;
            int i5 = RecorderEntrancePopupLayout.defaultValue;
            Intrinsics.checkNotNullParameter(this$03, "this$0");
            if (isChecked) {
                i2 = 8;
            }
            this$03.getAgreePopup().setVisibility(i2);
        }
    }

    /**
     * The target comes first and the kind second.
     */
    public CheckedChangeListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
