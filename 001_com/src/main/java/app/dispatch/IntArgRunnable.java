/*
 * Defers one call that needs a target object and an int until whatever executes this Runnable runs
 * it. Kind 0 reports a failed font load with value as the reason code. Kind 1 reruns keyboard
 * setup on a chat screen. Any other kind fades in a login popup's text and then hands value to a
 * follow-up runnable.
 */
package app.dispatch;

import android.view.ViewPropertyAnimator;

import com.tencent.wehear.business.chat.ChatFragment;
import com.tencent.wehear.business.login.LoginPopupView;

import app.login.listeners.PopupDismissRunnable;
import kotlin.jvm.internal.Intrinsics;

public final class IntArgRunnable implements Runnable {

    // Selects which deferred action run() performs.
    public final int kind;
    /**
     * Object the chosen branch casts and acts on; a type that does not match the branch throws
     * ClassCastException in run().
     */
    public final Object target;
    /**
     * Passed through unchanged: the failure reason for kind 0, the keyboard argument for kind 1,
     * and the end-action argument otherwise.
     */
    public final int value;

    public IntArgRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int value = this.value;
        Object obj = this.target;
        switch (kind) {
            case 0:
                androidx.core.content.res.ResourcesCompat.FontCallback fontLoadCallbackExecutor = (androidx.core.content.res.ResourcesCompat.FontCallback) obj;
                fontLoadCallbackExecutor.onFontRetrievalFailed(value);
                return;
            case 1:
                ChatFragment chatFragment = (ChatFragment) obj;
                Intrinsics.checkNotNullParameter(chatFragment, "this$0");
                // Clears the fragment's pending-retry reference before rerunning setup, because
                // this runnable is the retry now executing.
                chatFragment.retryRunnable = null;
                chatFragment.setupScrollViewKeyboard(value);
                return;
            default:
                LoginPopupView loginPopupView = (LoginPopupView) obj;
                Intrinsics.checkNotNullParameter(loginPopupView, "this$0");
                ViewPropertyAnimator animate = loginPopupView.textView.animate();
                // Animates to full opacity over 100 ms; the end action fires only when that
                // animation finishes.
                animate.alpha(1.0f);
                animate.setDuration(100L);
                animate.withEndAction(new PopupDismissRunnable(loginPopupView, value));
                animate.start();
                return;
        }
    }
}
