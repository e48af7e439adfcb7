/*
 * Handles the closing of one of four bottom sheets. The kind given at construction chooses the
 * branch, and the single captured target is cast to match it. Each branch checks whether the sheet
 * ended with Confirm. It then either carries the flow on, often by launching a coroutine in the
 * fragment's lifecycle scope, or rolls the screen back. Kind 1 has no case of its own, so it lands
 * in the default login branch along with any value other than 0, 2 and 3.
 */
package app.selvevia;

import android.content.DialogInterface;

import util.FragmentScopes;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.tencent.wehear.R;
import com.tencent.wehear.SchemeLauncherActivity;
import com.tencent.wehear.business.album.TrackEditFragment;
import com.tencent.wehear.business.login.sheet.NeedLoginForFreeSecBottomSheet;
import com.tencent.wehear.business.recorder.RemoteRecorderFragment;
import com.tencent.wehear.business.setting.ClearCacheFragment;
import com.tencent.wehear.ui.dialog.BaseBottomSheet;
import com.tencent.wehear.ui.dialog.CacheClearBottomSheet;
import com.tencent.wehear.ui.dialog.CancelEditConfirmSheet;
import com.tencent.wehear.ui.dialog.InterruptRecordByEnterRoomConfirmSheet;
import com.tencent.wehear.ui.dialog.PodcasterAlbumSelectBottomSheet;

import app.login.listeners.LoginHelperKt;

import app.recorder.RemoteRecorderEnterCoroutineKt;

import app.setting.ClearCacheDismissTask;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SheetDismissListener implements DialogInterface.OnDismissListener {

    // selects which sheet and captured object this listener handles
    public final int kind;

    public final Object sheet;

    public final Object target;

    /**
     * The target must match the kind: a scheme launcher activity for 0, a remote recorder fragment
     * for 2, a clear-cache fragment for 3, and a string extra for login otherwise.
     */
    public SheetDismissListener(BaseBottomSheet baseBottomSheet, Object obj, int i2) {
        this.kind = i2;
        this.sheet = baseBottomSheet;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseBottomSheet.SheetAction confirm = BaseBottomSheet.SheetAction.Confirm;
        switch (this.kind) {
            // Album selection: the activity is finished for every action except Confirm, which
            // leaves it open.
            case 0: {
                BaseBottomSheet sheet = (PodcasterAlbumSelectBottomSheet) this.sheet;
                QMUIActivity activity = (SchemeLauncherActivity) this.target;
                if (sheet.getAction() != confirm) {
                    activity.finish();
                }
                return;
            }
            // Entering a room interrupts recording. Confirm starts the enter coroutine tied to the
            // fragment's lifecycle, and anything else pops the fragment once it resumes.
            case 2: {
                BaseBottomSheet sheet = (InterruptRecordByEnterRoomConfirmSheet) this.sheet;
                RemoteRecorderFragment fragment = (RemoteRecorderFragment) this.target;
                if (sheet.getAction() == confirm) {
                    BuildersKt.launch(FragmentScopes.lifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> RemoteRecorderEnterCoroutineKt.RemoteRecorderEnterCoroutine(fragment, continuation));
                } else {
                    fragment.popBackStackAfterResume();
                }
                return;
            }
            // Cache clearing: on Confirm the fragment is marked as clearing and its button shows
            // the clearing text before the clear task is launched, so the label changes at once.
            // Any other action enables the button again.
            case 3: {
                CacheClearBottomSheet sheet = (CacheClearBottomSheet) this.sheet;
                ClearCacheFragment fragment = (ClearCacheFragment) this.target;
                if (sheet.getAction() == confirm) {
                    ClearCacheFragment.markClearing(fragment);
                    ClearCacheFragment.CacheClearItemView itemView = fragment.finishListenAlbumItemView;
                    // The clearing text is read from the resources of the sheet's own context.
                    itemView.getClearBtn().setText(sheet.getContext().getResources().getString(R.string.clearing));
                    BuildersKt.launch(FragmentScopes.lifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> new ClearCacheDismissTask(fragment, sheet).invoke(continuation));
                } else {
                    ClearCacheFragment.CacheClearItemView itemView = fragment.finishListenAlbumItemView;
                    itemView.getClearBtn().setEnabled(true);
                }
                return;
            }
            // On Confirm, login starts with the userinfo and friend scopes and the captured extra
            // string. Other actions do nothing.
            default: {
                BaseBottomSheet sheet = (NeedLoginForFreeSecBottomSheet) this.sheet;
                String extra = (String) this.target;
                if (sheet.getAction() == confirm) {
                    LoginHelperKt.startLogin("snsapi_userinfo,snsapi_friend", extra);
                }
                return;
            }
        }
    }
}
