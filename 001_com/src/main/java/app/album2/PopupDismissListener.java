/*
 * Cleans up after a popup window is dismissed. Kinds 0 and 1 drop a lyrics fragment's reference to
 * its quick-action popup. Kind 2 and all other kinds tear down a React-based share view. They
 * clear the stored dialog, unmount the React application, remove its root view from the container,
 * and release the popup controller's sheet slot.
 */
package app.album2;

import android.widget.PopupWindow;

import album.share.ReactViewHolder;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.LyricsPanelFragment;
import com.tencent.wehear.module.share.AlbumTrackTextReactShareControl;
import com.tencent.wehear.module.share.CommonImageReactShareControl;
import com.tencent.wehear.module.share.ReactSharePopupController;
import kotlin.jvm.internal.Intrinsics;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int kind;

    public final Object target;

    public PopupDismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        switch (this.kind) {
            // Kind 0 expects a LyricsFragment and kind 1 a LyricsPanelFragment; a target of
            // another type throws ClassCastException here.
            case 0:
                ((LyricsFragment) this.target).setQuickAction(null);
                break;
            case 1:
                ((LyricsPanelFragment) this.target).setQuickAction(null);
                break;
            case 2:
                AlbumTrackTextReactShareControl textControl = (AlbumTrackTextReactShareControl) this.target;
                Intrinsics.checkNotNullParameter(textControl, "this$0");
                textControl.setShareDialog(null);
                ReactViewHolder reactHolder = textControl.getReactHolder();
                // The holder may be absent, and then there is no React view to unmount or remove.
                if (reactHolder != null) {
                    reactHolder.getRootView().unmountReactApplication();
                    textControl.getRootView().removeView(reactHolder.getRootView());
                }

                ReactSharePopupController textPopupController = textControl.getPopupController();
                // The slot is cleared only while it still points to this control, so a sheet
                // another control has opened in the meantime is left in place.
                if (Intrinsics.areEqual(textPopupController.getShareSheet(), textControl)) {
                    textPopupController.setShareSheet(null);
                }
                break;
            // Same teardown as kind 2, for the image share control and its own accessors.
            default:
                CommonImageReactShareControl imageControl = (CommonImageReactShareControl) this.target;
                Intrinsics.checkNotNullParameter(imageControl, "this$0");
                imageControl.setShareDialogView(null);
                ReactViewHolder reactRootState = imageControl.getReactRootState();
                if (reactRootState != null) {
                    reactRootState.getRootView().unmountReactApplication();
                    imageControl.getRootView().removeView(reactRootState.getRootView());
                }

                ReactSharePopupController imagePopupController = imageControl.getPopupController();
                if (Intrinsics.areEqual(imagePopupController.getShareSheet(), imageControl)) {
                    imagePopupController.setShareSheet(null);
                }
        }

    }
}
