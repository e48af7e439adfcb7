/*
 * Positive-button handler for the cache dialog. It clears the cache through its owner, using the
 * owner's context or, when that is null, the owner's application context. It then dismisses the
 * owner's dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ClearCacheDialog owner;

    public ConfirmClickListener(ClearCacheDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.clearCache(owner.context != null ? owner.context: owner.appContext);

        owner.dialog.dismiss();
    }
}
