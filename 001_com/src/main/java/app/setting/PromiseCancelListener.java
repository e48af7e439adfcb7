/*
 * Dialog cancel handler whose kind selects what target is. With kind 0, target is a PromiseImpl,
 * which is rejected with code "-1" and message "cancel". With any other kind, the Promise and the
 * cancelled dialog are handed to onPickImagesCancelled.
 */
package app.setting;

import android.content.DialogInterface;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.tencent.wehear.business.setting.UserImageEditFragment;
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithCallBack;

import kotlin.jvm.internal.Intrinsics;

public final class PromiseCancelListener implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Object target;

    public PromiseCancelListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                PromiseImpl promiseImpl = (PromiseImpl) target;
                int zero = UserImageEditFragment.zero;
                Intrinsics.checkNotNullParameter(promiseImpl, "$promise");
                promiseImpl.reject("-1", "cancel");
                return;
            default:
                // The cast to Promise happens only here, so a target of the wrong type fails only
                // when the dialog is cancelled.
                CallNativeMethodWithCallBack.onPickImagesCancelled((Promise) target, dialogInterface);
                return;
        }
    }
}
