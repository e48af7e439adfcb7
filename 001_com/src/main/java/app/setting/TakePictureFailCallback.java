/*
 * Callback for a failed picture capture that only writes a debug log. The log is tagged with the
 * fragment's TAG and lists the callback's arguments.
 */
package app.setting;

import com.facebook.react.bridge.Callback;
import com.tencent.wehear.arch.WehearFragment;
import com.tencent.wehear.business.setting.UserImageEditFragment;

import app.central.AppLoggers;
import app.central.Logger2;
import kotlin.jvm.internal.Intrinsics;

public final class TakePictureFailCallback implements Callback {

    public final UserImageEditFragment fragment;

    @Override
    public final void invoke(Object[] args) {
        WehearFragment wehearFragment = this.fragment;
        int zero = UserImageEditFragment.zero;
        Intrinsics.checkNotNullParameter(wehearFragment, "this$0");
        Logger2 defaultLogger = AppLoggers.INSTANCE.getDefaultLogger();
        String TAG = wehearFragment.getTAG();
        // Arguments are joined with ", " and no limit, so none are cut off. Null args are logged
        // as the word null.
        defaultLogger.debug(TAG, "take picture fail " + (args != null ? kotlin.collections.ArraysKt.joinToString(args, ", ", "", "", -1, "...", null) : null));
    }

    public TakePictureFailCallback(UserImageEditFragment userImageEditFragment) {
        fragment = userImageEditFragment;
    }
}
