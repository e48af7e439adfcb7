/*
 * Dismiss listener for the unsubscribe sheet. When it is confirmed while the fragment is still
 * resumed, it logs player action 20 with the scene, action context and the fragment's scheme
 * source. It then launches subscribeSync for the album with the caller's callback. Otherwise both
 * steps are skipped, so a confirm that arrives after the fragment has paused neither logs nor
 * syncs.
 */
package app.subscribe;

import android.content.DialogInterface;

import com.tencent.wehear.arch.WehearFragment;
import com.tencent.wehear.core.report.LogCollect;
import com.tencent.wehear.ui.dialog.BaseBottomSheet;
import com.tencent.wehear.ui.dialog.UnSubscribeConfirmSheet;

import kotlin.jvm.internal.Intrinsics;
import app.article.PageType;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class UnsubscribeLogDismissListener implements DialogInterface.OnDismissListener {
    public final String actionContext;
    public final String albumId;
    /**
     * Takes a Boolean and a String and is handed unchanged to subscribeSync; unlike the other
     * constructor values, it gets no null check in onDismiss.
     */
    public final kotlin.jvm.functions.Function2<Boolean, String, kotlin.Unit> callback;
    public final WehearFragment fragment;
    public final PageType scene;
    public final UnSubscribeConfirmSheet sheet;

    public UnsubscribeLogDismissListener(UnSubscribeConfirmSheet unSubscribeConfirmSheet, WehearFragment wehearFragment, PageType pageType, String str, String str2, kotlin.jvm.functions.Function2<Boolean, String, kotlin.Unit> callback) {
        this.sheet = unSubscribeConfirmSheet;
        this.fragment = wehearFragment;
        this.scene = pageType;
        this.actionContext = str;
        this.albumId = str2;
        this.callback = callback;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        UnSubscribeConfirmSheet unSubscribeConfirmSheet = this.sheet;
        WehearFragment wehearFragment = this.fragment;
        PageType pageType = this.scene;
        String str = this.actionContext;
        String str2 = this.albumId;
        kotlin.jvm.functions.Function2<Boolean, String, kotlin.Unit> callback = this.callback;
        Intrinsics.checkNotNullParameter(unSubscribeConfirmSheet, "$sheet");
        Intrinsics.checkNotNullParameter(wehearFragment, "$fragment");
        Intrinsics.checkNotNullParameter(pageType, "$scene");
        Intrinsics.checkNotNullParameter(str, "$subscribeActionContext");
        Intrinsics.checkNotNullParameter(str2, "$albumId");
        // isResumed keeps the listener from acting for a fragment that has left the resumed state
        // by the time the sheet is dismissed.
        if (unSubscribeConfirmSheet.getAction() == BaseBottomSheet.SheetAction.Confirm && wehearFragment.isResumed()) {
            // The log call comes before the launch, so the action is recorded even if the sync
            // later fails or is cancelled.
            LogCollect.INSTANCE.logPlayerAction(20, pageType, str, wehearFragment.getSchemeInfo().getSource());
            BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(wehearFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SubscribeSyncCoroutineKt.subscribeSync(str2, callback, continuation));
        }
    }
}
