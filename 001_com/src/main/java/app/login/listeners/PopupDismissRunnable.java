/*
 * Calls fadeOut on a login popup view with one less than the stored index, for use as a Runnable;
 * an index of 3 calls fadeOut(2).
 */
package app.login.listeners;

import kotlin.jvm.internal.Intrinsics;

import com.tencent.wehear.business.login.LoginPopupView;

public final class PopupDismissRunnable implements Runnable {
    public final int index;
    public final LoginPopupView popupView;

    @Override
    public final void run() {
        LoginPopupView this$0 = this.popupView;
        int i = this.index;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.fadeOut(i - 1);
    }

    public PopupDismissRunnable(LoginPopupView loginPopupView, int i) {
        this.popupView = loginPopupView;
        this.index = i;
    }
}
