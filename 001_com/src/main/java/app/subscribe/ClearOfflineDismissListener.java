/*
 * Dismiss listener for the confirm sheet that clears offline content. Once the sheet closes it
 * checks the action the user chose, and only for Confirm runs a DeleteOfflineContentSetup built
 * from the fragment, layout, track list and playlist list captured at construction. Any other
 * action deletes nothing.
 */
package app.subscribe;

import android.content.DialogInterface;

import com.tencent.wehear.business.home.subscribe.DeleteOfflineContentSetup;
import com.tencent.wehear.business.home.subscribe.DownloadManageFragment;
import com.tencent.wehear.business.home.subscribe.DownloadManageLayout;
import com.tencent.wehear.ui.dialog.BaseBottomSheet;
import com.tencent.wehear.ui.dialog.ClearOfflineConfirmSheet;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ClearOfflineDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Both lists are held by reference, so DeleteOfflineContentSetup receives their contents at
     * dismiss time, not at construction.
     */
    public final List clearPlaylistList;
    public final DownloadManageFragment fragment;
    public final DownloadManageLayout layout;
    public final ClearOfflineConfirmSheet sheet;
    public final List trackList;

    public ClearOfflineDismissListener(ClearOfflineConfirmSheet clearOfflineConfirmSheet, DownloadManageFragment downloadManageFragment, DownloadManageLayout downloadManageLayout, List list, List list2) {
        this.sheet = clearOfflineConfirmSheet;
        this.fragment = downloadManageFragment;
        this.layout = downloadManageLayout;
        this.trackList = list;
        this.clearPlaylistList = list2;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        ClearOfflineConfirmSheet clearOfflineConfirmSheet = this.sheet;
        DownloadManageFragment downloadManageFragment = this.fragment;
        DownloadManageLayout downloadManageLayout = this.layout;
        List list = this.trackList;
        List list2 = this.clearPlaylistList;
        Intrinsics.checkNotNullParameter(clearOfflineConfirmSheet, "$sheet");
        Intrinsics.checkNotNullParameter(downloadManageFragment, "this$0");
        Intrinsics.checkNotNullParameter(downloadManageLayout, "$this_apply");
        Intrinsics.checkNotNullParameter(list, "$trackList");
        Intrinsics.checkNotNullParameter(list2, "$clearPlaylistList");
        // The action is read when the dismiss callback fires, and run is called directly on the
        // thread that delivers that callback rather than being scheduled.
        if (clearOfflineConfirmSheet.getAction() == BaseBottomSheet.SheetAction.Confirm) {
            new DeleteOfflineContentSetup(downloadManageFragment, downloadManageLayout, list, list2).run();
        }
    }
}
