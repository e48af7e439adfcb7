/*
 * Confirm action for a text-entry dialog on a config item. It reads the typed text, runs a
 * blocking coroutine that applies the text to the item, then closes the dialog and shows the text
 * as the list item's detail.
 */
package app.setting;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import com.tencent.wehear.business.setting.FeatureSearchClickAction;
import app.recorder.ToastUtil;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

public final class EditConfirmListener implements QMUIDialogAction.ActionListener {
    public final QMUIDialog.EditTextDialogBuilder builder;
    public final CoroutineContext coroutineContext;
    public final QMUICommonListItemView itemView;
    public final ConfigItemBase item;

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        QMUIDialog.EditTextDialogBuilder dialogBuilder = builder;
        CoroutineContext context = coroutineContext;
        QMUICommonListItemView listItemView = itemView;
        ConfigItemBase configItemBase = item;
        Intrinsics.checkNotNullParameter(dialogBuilder, "$builder");
        Intrinsics.checkNotNullParameter(context, "$coroutineContext");
        Intrinsics.checkNotNullParameter(listItemView, "$itemView");
        Intrinsics.checkNotNullParameter(configItemBase, "$it");
        // The text is captured before the coroutine runs, so the same value is both applied and
        // displayed.
        String text = dialogBuilder.getEditText().getText().toString();
        try {
            BuildersKt.runBlocking(context, new FeatureSearchClickAction(configItemBase, text, null));
        } catch (Exception e) {
            ToastUtil.showError(Intrinsics.stringPlus("Error: ", e.getMessage()));
        }
        // Runs after success or after a caught failure, so the detail text shows the typed value
        // even when applying it failed.
        dialog.dismiss();
        listItemView.setDetailText(text);
    }

    public EditConfirmListener(QMUIDialog.EditTextDialogBuilder dialogBuilder, CoroutineContext context, QMUICommonListItemView listItemView, ConfigItemBase configItemBase) {
        builder = dialogBuilder;
        coroutineContext = context;
        itemView = listItemView;
        item = configItemBase;
    }
}
