/*
 * Callback for a taken picture. It logs the arguments, then parses the first one as a Uri when it
 * is a string. With a Uri, it shows loading on the fragment's empty view and passes the Uri and
 * the stored image type to onPictureSourceChosen.
 */
package app.setting;

import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.tencent.wehear.business.setting.UserImageEditFragment;
import com.tencent.wehear.combo.view.EmptyView;

import app.central.AppLoggers;
import app.central.Logger2;
import kotlin.jvm.internal.Intrinsics;

public final class TakePictureSuccessCallback implements Callback {

    public final UserImageEditFragment fragment;
    public final PositionInput imageType;

    @Override
    public final void invoke(Object[] args) {
        UserImageEditFragment userImageEditFragment = this.fragment;
        PositionInput positionInput = this.imageType;
        int zero = UserImageEditFragment.zero;
        Intrinsics.checkNotNullParameter(userImageEditFragment, "this$0");
        Intrinsics.checkNotNullParameter(positionInput, "$imageType");
        Logger2 defaultLogger = AppLoggers.INSTANCE.getDefaultLogger();
        String TAG = userImageEditFragment.getTAG();
        // Logged before any checks, so every call leaves a trace, including ones carrying no
        // usable arguments.
        defaultLogger.debug(TAG, "take picture " + (args != null ? kotlin.collections.ArraysKt.joinToString(args, ", ", "", "", -1, "...", null) : null));
        // Null or empty arguments stop after the log, and nothing is handed on.
        if (args != null && (!(args.length == 0))) {
            Uri uri = Uri.parse(args[0] instanceof String ? (String) args[0] : null);
            if (uri != null) {
                EmptyView emptyView = userImageEditFragment.emptyView;
                if (emptyView != null) {
                    // Loading is shown before the picture is handed on. With no empty view, the
                    // hand-off still happens without it.
                    emptyView.showLoading(true);
                }
                userImageEditFragment.onPictureSourceChosen(uri, positionInput);
            }
        }
    }

    public TakePictureSuccessCallback(UserImageEditFragment userImageEditFragment, PositionInput positionInput) {
        fragment = userImageEditFragment;
        imageType = positionInput;
    }
}
