/*
 * Counts taps and, on exactly the third, shows the login screen's feedback entry and attaches the
 * shared long-press handler to the app logo. The count is kept in the BatchCounter passed in, so
 * its starting value is set by whoever builds this listener.
 */
package app.login.listeners;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.counters.BatchCounter;
import app.ui.binding.LoginBinding;

import com.tencent.wehear.business.login.LoginFragment;

public final class LoginClickListener implements View.OnClickListener {
    public final BatchCounter clickCounter;
    public final LoginFragment loginFragment;

    @Override
    public final void onClick(View it) {
        BatchCounter clickCount = this.clickCounter;
        LoginFragment this$0 = this.loginFragment;
        int i = LoginFragment.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(clickCount, "$clickCount");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The increment comes before the check, so taps one and two do nothing and the third
        // matches. Later taps give 4, 5 and onward and never repeat the reveal.
        int i2 = clickCount.value + 1;
        clickCount.value = i2;
        // the third tap reveals the hidden entry and arms the long press
        if (i2 == 3) {
            LoginBinding loginBinding = this$0.binding;
            // Both reads of binding throw UninitializedPropertyAccessException if it is still
            // unset.
            if (loginBinding != null) {
                loginBinding.feedback.setVisibility(View.VISIBLE);
                LoginBinding loginBinding2 = this$0.binding;
                if (loginBinding2 != null) {
                    loginBinding2.appLogo.setOnLongClickListener(LoginLongClickListener.INSTANCE);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }

    public LoginClickListener(BatchCounter batchCounter, LoginFragment loginFragment) {
        this.clickCounter = batchCounter;
        this.loginFragment = loginFragment;
    }
}
