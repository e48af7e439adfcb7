/*
 * Dismisses the sheet and clears the held member dialog at once; goMemberReport then opens the
 * member page and logs the click.
 */
package app.unlock

import androidx.lifecycle.LifecycleCoroutineScope
import com.tencent.wehear.ui.dialog.BecomeMemberDialog
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import kotlin.jvm.internal.Ref
import app.central.SchemeMatcher

class BecomeMemberDismissAction(
    val sheet: ComposeBottomSheet,
    val memberDialogRef: Ref.ObjectRef<BecomeMemberDialog?>,
    val lifecycleOwner: LifecycleCoroutineScope,
    val navigator: SchemeMatcher,
    val sourceId: String,
)  : () -> Unit {
    override fun invoke() {
        sheet.dismiss();
        memberDialogRef.element = null;
        // The block is suspended until the lifecycle reaches at least the started state.
        lifecycleOwner.launchWhenStarted {
            goMemberReport(navigator, sourceId);
        }
    }
}
