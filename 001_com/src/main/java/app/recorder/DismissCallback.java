/*
 * Clears the reference an owner keeps to a dialog once that dialog is dismissed, so the owner no
 * longer points at a dismissed dialog. The int type picks the owner: 0 for an
 * AudioEditBaseFragment's loadingDialog, any other value for a ShakeDetector.ShakeListener's
 * dialog.
 */
package app.recorder;

import android.content.DialogInterface;

import com.tencent.wehear.business.recorder.AudioEditBaseFragment;

import sensor.ShakeDetector;

public final class DismissCallback implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DismissCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (type) {
            case 0:
                {
                    AudioEditBaseFragment fragment = (AudioEditBaseFragment) target;
                    fragment.loadingDialog = null;
                    return;
                }
            default:
                {
                    ShakeDetector.ShakeListener listener = (ShakeDetector.ShakeListener) target;
                    listener.dialog = null;
                    return;
                }
        }
    }
}
