/*
 * One dismiss listener shared by several bottom sheets, where kind selects what happens after the
 * sheet closes. Each case checks whether the sheet's recorded action is Confirm: kind 0 opens the
 * member scheme, 3 launches a coroutine and pops the recorder fragment, 4 starts clearing the
 * download cache, and 5 runs logout. Kinds with no case, including 1 and 2, reach the upgrade
 * branch. Each case casts sheet and target, so a pair whose types do not match the kind throws
 * ClassCastException.
 */
package app.subscribe;

import android.content.DialogInterface;

import com.tencent.wehear.R;
import com.tencent.wehear.business.album.sheet.SubscribeFailSheet;
import com.tencent.wehear.business.login.sheet.UpgradeBottomSheet;
import com.tencent.wehear.business.recorder.RecorderDraftFragment;
import com.tencent.wehear.business.recorder.RemoteRecorderFragment;
import com.tencent.wehear.business.recorder.RoomStartSuspendKt;
import com.tencent.wehear.business.setting.ClearCacheFragment;
import com.tencent.wehear.business.setting.SettingFragment;
import com.tencent.wehear.module.deploy.UpgradeResp;
import com.tencent.wehear.module.version.AppUpdateManager;
import com.tencent.wehear.ui.dialog.BaseBottomSheet;
import com.tencent.wehear.ui.dialog.CacheClearBottomSheet;
import com.tencent.wehear.ui.dialog.CancelEditConfirmSheet;
import com.tencent.wehear.ui.dialog.CloseRecordRoomConfirmSheet;
import com.tencent.wehear.ui.dialog.DeleteTrackSketchConfirmSheet;
import com.tencent.wehear.ui.dialog.LogoutSheet;

import kotlin.jvm.internal.Intrinsics;
import app.scheme.SchemeUrls;
import app.central.SchemeMatcher;
import app.storage.migration.AppUsageStorage;
import app.setting.DownloadCacheClearTask;
import app.setting.LogoutCoroutineKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class DialogActionListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object sheet;
    /**
     * By kind its type is a SchemeMatcher (0), RemoteRecorderFragment (3), ClearCacheFragment (4),
     * SettingFragment (5) or UpgradeResp (any other kind).
     */
    public final Object target;

    public DialogActionListener(BaseBottomSheet baseBottomSheet, Object obj, int i) {
        this.kind = i;
        this.sheet = baseBottomSheet;
        this.target = obj;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        int i = this.kind;
        BaseBottomSheet.SheetAction sheetAction = BaseBottomSheet.SheetAction.Confirm;
        Object obj = this.target;
        Object obj2 = this.sheet;
        switch (i) {
            case 0:
                SubscribeFailSheet subscribeFailSheet = (SubscribeFailSheet) obj2;
                SchemeMatcher schemeHandler = (SchemeMatcher) obj;
                Intrinsics.checkNotNullParameter(subscribeFailSheet, "$this_apply");
                Intrinsics.checkNotNullParameter(schemeHandler, "$schemeHandler");
                if (subscribeFailSheet.getAction() == sheetAction) {
                    // On Confirm a scheme URL built for "member" is handed to the matcher with a
                    // null second argument; other actions do nothing.
                    schemeHandler.matches(SchemeUrls.INSTANCE.create("member", false).build(), null);
                    return;
                }
                return;
            case 3:
                CloseRecordRoomConfirmSheet closeRecordRoomConfirmSheet = (CloseRecordRoomConfirmSheet) obj2;
                RemoteRecorderFragment remoteRecorderFragment = (RemoteRecorderFragment) obj;
                if (closeRecordRoomConfirmSheet.getAction() == sheetAction) {
                    // The coroutine starts in the fragment's lifecycle scope, and popBackStack is
                    // called right after the launch, without waiting for the coroutine.
                    BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(remoteRecorderFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> RoomStartSuspendKt.RoomStartSuspend(remoteRecorderFragment, continuation));
                    remoteRecorderFragment.popBackStack();
                    return;
                }
                return;
            case 4:
                CacheClearBottomSheet cacheClearBottomSheet = (CacheClearBottomSheet) obj2;
                ClearCacheFragment clearCacheFragment = (ClearCacheFragment) obj;
                Intrinsics.checkNotNullParameter(cacheClearBottomSheet, "$this_apply");
                Intrinsics.checkNotNullParameter(clearCacheFragment, "this$0");
                if (cacheClearBottomSheet.getAction() == sheetAction) {
                    // On Confirm the clearing dialog is shown and the album item's button text is
                    // set to the clearing string before the coroutine running
                    // DownloadCacheClearTask starts in the fragment's lifecycle scope.
                    ClearCacheFragment.showClearingDialog(clearCacheFragment);
                    ClearCacheFragment.CacheClearItemView clearCacheFragment2 = clearCacheFragment.downloadAlbumItemView;
                    if (clearCacheFragment2 != null) {
                        clearCacheFragment2.getClearBtn().setText(cacheClearBottomSheet.getContext().getResources().getString(R.string.clearing));
                        BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(clearCacheFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new DownloadCacheClearTask(clearCacheFragment, cacheClearBottomSheet).invoke(continuation));
                        return;
                    }
                    // downloadAlbumItemView is a late-initialized property; if it is still unset
                    // on either path, an UninitializedPropertyAccessException is thrown.
                    Intrinsics.throwUninitializedPropertyAccessException("downloadAlbumItemView");
                    throw null;
                }
                // Any action other than Confirm leaves the cache alone and sets the clear button
                // enabled.
                ClearCacheFragment.CacheClearItemView clearCacheFragment3 = clearCacheFragment.downloadAlbumItemView;
                if (clearCacheFragment3 != null) {
                    clearCacheFragment3.getClearBtn().setEnabled(true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("downloadAlbumItemView");
                throw null;
            case 5:
                LogoutSheet logoutSheet = (LogoutSheet) obj2;
                SettingFragment settingFragment = (SettingFragment) obj;
                Intrinsics.checkNotNullParameter(logoutSheet, "$logoutSheet");
                Intrinsics.checkNotNullParameter(settingFragment, "this$0");
                if (logoutSheet.getAction() == sheetAction) {
                    // Logout runs as a coroutine in the settings fragment's lifecycle scope; other
                    // actions do nothing.
                    BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(settingFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LogoutCoroutineKt.logoutCoroutine(settingFragment, continuation));
                    return;
                }
                return;
            default:
                UpgradeBottomSheet upgradeBottomSheet = (UpgradeBottomSheet) obj2;
                UpgradeResp upgradeResp = (UpgradeResp) obj;
                AppUpdateManager appUpdateManager = AppUpdateManager.INSTANCE;
                Intrinsics.checkNotNullParameter(upgradeBottomSheet, "$this_apply");
                Intrinsics.checkNotNullParameter(upgradeResp, "$upgradeResp");
                // The notice time is recorded on every dismissal, whatever the action, before
                // install or download starts for Confirm.
                AppUpdateManager.INSTANCE.updateLastNoticeTime(System.currentTimeMillis());
                if (upgradeBottomSheet.getAction() == sheetAction) {
                    AppUpdateManager.INSTANCE.installOrDownload(upgradeResp);
                }
                // The static upgradeSheet field is reset to null on every dismissal, whatever the
                // action.
                AppUpdateManager.upgradeSheet = null;
                return;
        }
    }
}
