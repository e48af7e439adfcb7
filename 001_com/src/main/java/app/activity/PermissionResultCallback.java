/*
 * Routes one permission result to one of two handlers, chosen by kind. Kind 0 handles a single
 * Boolean result: it hides the permission tip overlay on the launcher's ComboFragmentActivity, if
 * there is one, then forwards the Boolean to the wrapped callback. Any other kind treats owner as
 * an ImageWorker and extra as a Bitmap. It saves the bitmap to the media store only when the grant
 * map is non-empty and every value in it is true, and otherwise calls the worker's permission-deny
 * callback.
 */
package app.activity;

import android.graphics.Bitmap;
import androidx.fragment.app.FragmentActivity;
import app.image.ImageWorker;
import app.overlay.ViewOverlay;
import com.tencent.wehear.combo.arch.ComboFragmentActivity;
import java.util.Iterator;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final int kind;
    public final Object owner;
    public final Object extra;

    /**
     * The priority argument only selects the branch in onActivityResult. Owner and extra must
     * match the types that branch casts to, or a ClassCastException is thrown when the result
     * arrives.
     */
    public PermissionResultCallback(Object owner, Object extra, int priority) {
        this.kind = priority;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onActivityResult(Object boolArg) {
        switch (kind) {
            case 0: {
                PermissionLauncher launcher = (PermissionLauncher) owner;
                androidx.activity.result.ActivityResultCallback callback = (androidx.activity.result.ActivityResultCallback) extra;
                Boolean result = (Boolean) boolArg;
                Intrinsics.checkNotNullParameter(launcher, "this$0");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                FragmentActivity activity = launcher.fragment.getActivity();
                ComboFragmentActivity comboFragmentActivity = activity instanceof ComboFragmentActivity ? (ComboFragmentActivity) activity : null;
                if (comboFragmentActivity != null) {
                    ViewOverlay viewOverlay = comboFragmentActivity.permissionTipView;
                    if (viewOverlay != null) {
                        viewOverlay.hide();
                    }
                }
                callback.onActivityResult(result);
                return;
            }
            default: {
                ImageWorker worker = (ImageWorker) owner;
                Bitmap bitmap = (Bitmap) extra;
                Map grantResults = (Map) boolArg;
                Intrinsics.checkNotNullParameter(worker, "this$0");
                Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
                Intrinsics.checkNotNullExpressionValue(grantResults, "grantResults");
                // An empty map counts as a denial. Without this check the loop below would leave
                // the flag true and save the bitmap.
                if (grantResults.isEmpty()) {
                    worker.callbacks.getPermissionDeny().invoke();
                    return;
                }
                // the bitmap is saved only when every requested permission was granted
                boolean allRequestedPermissionGranted = true;

                if (!grantResults.isEmpty()) {
                    // The loop stops at the first false value. For example, {A=true, B=false}
                    // clears the flag at B, so the deny callback fires and nothing is saved.
                    Iterator iterator = grantResults.entrySet().iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        if (!((Boolean) ((Map.Entry) iterator.next()).getValue()).booleanValue()) {
                            allRequestedPermissionGranted = false;
                            break;
                        }
                    }
                }

                if (!allRequestedPermissionGranted) {
                    worker.callbacks.getPermissionDeny().invoke();
                    return;
                }

                // This step is reached only when every entry was true.
                worker.saveToMediaStore(bitmap);
                return;
            }
        }
    }
}
