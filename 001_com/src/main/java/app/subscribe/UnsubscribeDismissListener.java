/*
 * Dismiss listener for the unsubscribe confirm sheet. When the sheet closes with the Confirm
 * action, it launches removeSubscribeCoroutine in the fragment's lifecycle scope with the checked
 * items and layout captured at construction. Any other action does nothing.
 */
package app.subscribe;

import android.content.DialogInterface;

import com.tencent.wehear.business.home.subscribe.RemoveSubscribeCoroutineKt;
import com.tencent.wehear.business.home.subscribe.SubscribeFragment;
import com.tencent.wehear.business.home.subscribe.SubscribeLayout;
import com.tencent.wehear.ui.dialog.BaseBottomSheet;
import com.tencent.wehear.ui.dialog.UnSubscribeConfirmSheet;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class UnsubscribeDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The set is held by reference, so the coroutine sees its contents as they are when it runs,
     * not as they were when the listener was created.
     */
    public final Set checkedItems;
    public final SubscribeFragment fragment;
    public final SubscribeLayout layout;
    public final UnSubscribeConfirmSheet sheet;

    public UnsubscribeDismissListener(UnSubscribeConfirmSheet unSubscribeConfirmSheet, SubscribeFragment subscribeFragment, Set set, SubscribeLayout subscribeLayout) {
        this.sheet = unSubscribeConfirmSheet;
        this.fragment = subscribeFragment;
        this.checkedItems = set;
        this.layout = subscribeLayout;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        UnSubscribeConfirmSheet unSubscribeConfirmSheet = this.sheet;
        SubscribeFragment subscribeFragment = this.fragment;
        Set set = this.checkedItems;
        SubscribeLayout subscribeLayout = this.layout;
        Intrinsics.checkNotNullParameter(unSubscribeConfirmSheet, "$sheet");
        Intrinsics.checkNotNullParameter(subscribeFragment, "this$0");
        Intrinsics.checkNotNullParameter(set, "$checkedItems");
        Intrinsics.checkNotNullParameter(subscribeLayout, "$this_apply");
        if (unSubscribeConfirmSheet.getAction() == BaseBottomSheet.SheetAction.Confirm) {
            // launch returns at once, so onDismiss does not wait for the removal, and the
            // lifecycle scope cancels the work if the fragment's lifecycle is destroyed first.
            BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(subscribeFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> com.tencent.wehear.business.home.subscribe.RemoveSubscribeCoroutineKt.removeSubscribeCoroutine(subscribeFragment, set, subscribeLayout, continuation));
        }
    }
}
