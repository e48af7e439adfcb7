/*
 * Button handler that only dismisses the owning cache dialog's dialog and leaves the cache alone.
 * It ignores which button fired.
 */
package app.dialog;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public final ClearCacheDialog owner;

    public DismissClickListener(ClearCacheDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dialog.dismiss();
    }
}
