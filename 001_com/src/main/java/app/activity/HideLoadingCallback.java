/*
 * Wraps a caller's callback for a multi-permission request so that, when the result map arrives,
 * the permission tip overlay on the hosting activity is hidden before the caller sees the map. The
 * activity comes from the owning launcher's fragment. Only a ComboFragmentActivity carries the
 * overlay, and a missing activity or overlay simply skips the hide.
 */
package app.activity;

import androidx.fragment.app.FragmentActivity;
import app.overlay.ViewOverlay;
import com.tencent.wehear.combo.arch.ComboFragmentActivity;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class HideLoadingCallback implements androidx.activity.result.ActivityResultCallback {
    public final androidx.activity.result.ActivityResultCallback callback;
    public final MultiPermissionLauncher owner;

    public HideLoadingCallback(MultiPermissionLauncher owner,
                               androidx.activity.result.ActivityResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(Object obj) {
        MultiPermissionLauncher owner = this.owner;
        androidx.activity.result.ActivityResultCallback callback = this.callback;
        // The result is cast to Map before the null checks, so a result of any other type fails
        // here with a ClassCastException.
        Map map = (Map) obj;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        FragmentActivity activity = owner.fragment.getActivity();
        // If getActivity returns null, for example on a detached fragment, the instanceof test is
        // false and the hide step is skipped.
        ComboFragmentActivity comboFragmentActivity = activity instanceof ComboFragmentActivity ? (ComboFragmentActivity) activity : null;
        if (comboFragmentActivity != null) {
            ViewOverlay viewOverlay = comboFragmentActivity.permissionTipView;
            if (viewOverlay != null) {
                viewOverlay.hide();
            }
        }
        // The wrapped callback runs whether or not an overlay was hidden.
        callback.onActivityResult(map);
    }
}
