/*
 * Turns the dismissal of a delete-track confirmation sheet into either a deletion or a cancel
 * callback. If the sheet ended with its Confirm action, a coroutine is launched on the login
 * session scope to delete the track, with the success and failure callbacks passed along. Any
 * other outcome runs onCancel directly.
 */
package app.album2;

import android.content.DialogInterface;

import app.LoginSessionsKt;
import com.tencent.wehear.business.album.TrackHelper;
import com.tencent.wehear.ui.dialog.BaseBottomSheet;
import com.tencent.wehear.ui.dialog.DeleteTrackConfirmSheet;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteSheetDismissListener implements DialogInterface.OnDismissListener {
    public final DeleteTrackConfirmSheet sheet;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onCancel;
    public final String trackId;
    /**
     * Passed through to the deletion coroutine together with the ids; it is not used here.
     */
    public final int position;
    public final String albumId;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onSuccess;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> onFail;

    public DeleteSheetDismissListener(DeleteTrackConfirmSheet sheet, kotlin.jvm.functions.Function0<kotlin.Unit> onCancel, String trackId, int position, String albumId, kotlin.jvm.functions.Function0<kotlin.Unit> onSuccess, kotlin.jvm.functions.Function0<kotlin.Unit> onFail) {
        this.sheet = sheet;
        this.onCancel = onCancel;
        this.trackId = trackId;
        this.position = position;
        this.albumId = albumId;
        this.onSuccess = onSuccess;
        this.onFail = onFail;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseBottomSheet dialog = this.sheet;
        kotlin.jvm.functions.Function0<kotlin.Unit> onCancel = this.onCancel;
        String trackId = this.trackId;
        int position = this.position;
        String albumId = this.albumId;
        kotlin.jvm.functions.Function0<kotlin.Unit> onSuccess = this.onSuccess;
        kotlin.jvm.functions.Function0<kotlin.Unit> onFail = this.onFail;
        TrackHelper trackHelper = TrackHelper.INSTANCE;
        // These checks run when the sheet is dismissed, not at construction, so a null sheet or
        // callback only fails at this point; trackId is not checked and reaches the coroutine as
        // is.
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(onCancel, "$onCancel");
        Intrinsics.checkNotNullParameter(albumId, "$albumId");
        Intrinsics.checkNotNullParameter(onSuccess, "$onSuccess");
        Intrinsics.checkNotNullParameter(onFail, "$onFail");
        // Only the Confirm action deletes; every other action value, whatever closed the sheet,
        // calls onCancel.
        if (dialog.getAction() == BaseBottomSheet.SheetAction.Confirm) {
            // launch returns at once and onDismiss does not wait, so onSuccess or onFail are
            // called later by deleteTrackCoroutine, never inside this method.
            BuildersKt.launch(LoginSessionsKt.requireLoginSession(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> DeleteTrackCoroutineKt.deleteTrackCoroutine(scope, trackId, position, albumId, onSuccess, onFail, continuation));
        } else {
            onCancel.invoke();
        }

    }
}
