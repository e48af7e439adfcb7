/*
 * Reacts to the closing of one of three confirmation bottom sheets. The kind, fixed at
 * construction, chooses the branch, and the three captured objects are cast to the types that
 * branch expects. Each branch reads the action the sheet recorded. Only Confirm starts follow-up
 * work, which runs as a coroutine in either the application scope or a fragment's lifecycle scope.
 * Objects that do not match the kind fail with ClassCastException when the sheet is dismissed, not
 * when the listener is built.
 */
package app.selvevia;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import util.FragmentScopes;

import com.tencent.wehear.app.storage.EntityPersistenceKt;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.tencent.wehear.AgreementAcceptanceInitCoroutineKt;
import com.tencent.wehear.AppInstallInfo;
import com.tencent.wehear.LauncherActivity;
import com.tencent.wehear.business.home.subscribe.ClearOfflineCoroutine;
import com.tencent.wehear.business.home.subscribe.SubscribeFragment;
import com.tencent.wehear.business.home.subscribe.SubscribeLayout;
import com.tencent.wehear.business.login.LoginActivity;
import com.tencent.wehear.business.login.LoginFragment;
import com.tencent.wehear.core.report.LogCollect;
import com.tencent.wehear.module.share.ReactSharePopupController;
import com.tencent.wehear.ui.dialog.BaseBottomSheet;
import com.tencent.wehear.ui.dialog.ClearOfflineConfirmSheet;
import com.tencent.wehear.ui.dialog.ComposeBottomSheet;
import com.tencent.wehear.ui.dialog.ShareImageConfirmSheet;
import com.tencent.weread.ds.hear.user.UserTO;

import java.util.List;

import album.share.SendImageToFriendCoroutine;

import app.AppExtensionsKt;

import of.AppScope;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ConfirmDismissListener implements DialogInterface.OnDismissListener {

    // selects which sheet and captured objects this listener handles
    public final int kind;

    public final Object sheet;

    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * Kind 0 expects install info, the launcher activity and a scheme string. Kind 1 expects a
     * subscribe fragment, its layout and the list of checked items. Every other value expects a
     * user, an image Uri and a share controller.
     */
    public ConfirmDismissListener(BaseBottomSheet baseBottomSheet, Object obj, Object obj2, Object obj3, int i2) {
        this.kind = i2;
        this.sheet = baseBottomSheet;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseBottomSheet.SheetAction confirm = BaseBottomSheet.SheetAction.Confirm;
        switch (this.kind) {
            // Privacy agreement: any action other than Confirm counts as refusal, including
            // closing the sheet without choosing, and it ends the launcher activity.
            case 0: {
                BaseBottomSheet sheet = (ComposeBottomSheet) this.sheet;
                AppInstallInfo installInfo = (AppInstallInfo) this.first;
                LauncherActivity activity = (LauncherActivity) this.second;
                String scheme = (String) this.third;
                if (sheet.getAction() == confirm) {
                    installInfo.setFinishPrivacyAlert(true);
                    // The accepted flag is set and saved before the init coroutine and the login
                    // navigation are started.
                    EntityPersistenceKt.persist(installInfo, false);
                    BuildersKt.launch(AppScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> AgreementAcceptanceInitCoroutineKt.AgreementAcceptanceInitCoroutine(activity, continuation));
                    Bundle bundle = new Bundle();
                    bundle.putString("scheme", scheme);
                    // The scheme travels to the login screen in the fragment arguments under the
                    // key "scheme".
                    LauncherActivity.Launch.launchIntent(activity,
                            QMUIFragmentActivity.intentOf(activity, LoginActivity.class, LoginFragment.class, bundle));
                } else {
                    LogCollect collect = LogCollect.INSTANCE;
                    // The refusal is recorded and flushed before the activity is finished.
                    collect.logError(4, "", "DoNotAgreeProtocol", 0L, "");
                    collect.flush();
                    activity.finish();
                }
                return;
            }
            // Offline clearing: launchWhenStarted queues the clear coroutine until the fragment is
            // at least started. Actions other than Confirm do nothing.
            case 1: {
                BaseBottomSheet sheet = (ClearOfflineConfirmSheet) this.sheet;
                SubscribeFragment fragment = (SubscribeFragment) this.first;
                SubscribeLayout layout = (SubscribeLayout) this.second;
                List checkedItems = (List) this.third;
                if (sheet.getAction() == confirm) {
                    FragmentScopes.lifecycleScope(fragment)
                            .launchWhenStarted(new ClearOfflineCoroutine(fragment, layout, checkedItems));
                }
                return;
            }
            // Every kind other than 0 and 1 is treated as the share-image sheet. On Confirm the
            // image at the Uri is sent to the user through the share controller in the application
            // scope, and all other actions are ignored.
            default: {
                BaseBottomSheet sheet = (ShareImageConfirmSheet) this.sheet;
                UserTO user = (UserTO) this.first;
                Uri uri = (Uri) this.second;
                ReactSharePopupController controller = (ReactSharePopupController) this.third;
                BaseBottomSheet.SheetAction action = sheet.getAction();
                switch (action) {
                    case Confirm:
                        BuildersKt.launch(AppScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> new SendImageToFriendCoroutine(user, uri, controller).execute(continuation));
                        break;
                    default:
                        break;
                }
                return;
            }
        }
    }
}
