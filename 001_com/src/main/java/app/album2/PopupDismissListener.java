package app.album2;

import android.widget.PopupWindow;

import album.share.ReactViewHolder;
import com.tencent.wehear.business.album.LyricsFragment;
import com.tencent.wehear.business.album.LyricsPanelFragment;
import com.tencent.wehear.module.share.AlbumTrackTextReactShareControl;
import com.tencent.wehear.module.share.CommonImageReactShareControl;
import com.tencent.wehear.module.share.ReactSharePopupController;

/**
 * kind fixes the target type: 0 LyricsFragment, 1 LyricsPanelFragment, 2
 * AlbumTrackTextReactShareControl, any other CommonImageReactShareControl.
 */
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
            // Drops the fragment's reference to the dismissed quick action.
            case 0:
                ((LyricsFragment) this.target).quickAction = null;
                break;
            case 1:
                ((LyricsPanelFragment) this.target).quickAction = null;
                break;
            case 2:
                AlbumTrackTextReactShareControl textControl = (AlbumTrackTextReactShareControl) this.target;
                s4.a_2.g(textControl, "this$0");
                textControl.shareDialog = null;
                ReactViewHolder reactHolder = textControl.reactHolder;
                if (reactHolder != null) {
                    // The React application is unmounted before its root view is removed.
                    reactHolder.rootView.unmountReactApplication();
                    textControl.rootView.removeView(reactHolder.rootView);
                }

                ReactSharePopupController textPopupController = textControl.popupController;
                // shareSheet is compared with this control and cleared only when that check
                // passes. Otherwise it is left as is.
                if (s4.a_2.a(textPopupController.shareSheet, textControl)) {
                    textPopupController.shareSheet = null;
                }
                break;
            default:
                CommonImageReactShareControl imageControl = (CommonImageReactShareControl) this.target;
                s4.a_2.g(imageControl, "this$0");
                imageControl.shareDialogView = null;
                // Same teardown as the text control: unmount, then remove the view.
                ReactViewHolder reactRootState = imageControl.reactRootState;
                if (reactRootState != null) {
                    reactRootState.rootView.unmountReactApplication();
                    imageControl.rootView.removeView(reactRootState.rootView);
                }

                ReactSharePopupController imagePopupController = imageControl.popupController;
                // Cleared only when the check against this control passes.
                if (s4.a_2.a(imagePopupController.shareSheet, imageControl)) {
                    imagePopupController.shareSheet = null;
                }
        }

    }
}
