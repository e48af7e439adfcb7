package app.album2;

import android.text.Editable;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.wehear.arch.WehearFragment;
import com.tencent.wehear.business.album.sheet.CopyRightAppealDialogBuilder;

import java.util.regex.Pattern;

import app.recorder.ToastUtil;
import util.FragmentScopes;
import org.koin.core.scope.Scope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class AppealSubmitListener implements com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
    public final CopyRightAppealDialogBuilder builder;
    public final WehearFragment fragment;
    public final Scope scope;
    public final String albumId;

    public AppealSubmitListener(CopyRightAppealDialogBuilder copyRightAppealDialogBuilder,
            WehearFragment wehearFragment, Scope koinScope, String albumId) {
        this.builder = copyRightAppealDialogBuilder;
        this.fragment = wehearFragment;
        this.scope = koinScope;
        this.albumId = albumId;
    }

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        CopyRightAppealDialogBuilder copyRightAppealDialogBuilder = this.builder;
        WehearFragment wehearFragment = this.fragment;
        Scope koinScope = this.scope;
        String albumId = this.albumId;
        EditText nameEditText = copyRightAppealDialogBuilder.getNameInput().getEditText();
        // The null check on each input returns from the whole method with no message when an input
        // has no EditText or text.
        Editable text = nameEditText != null ? nameEditText.getText() : null;
        if (text != null) {
            String name = text.toString();
            if (name != null) {
                EditText phoneEditText = copyRightAppealDialogBuilder.getPhoneInput().getEditText();
                Editable text2 = phoneEditText != null ? phoneEditText.getText() : null;
                if (text2 != null) {
                    String phone = text2.toString();
                    if (phone != null) {
                        EditText descriptionEditText = copyRightAppealDialogBuilder.getDescriptionInput().getEditText();
                        Editable text3 = descriptionEditText != null ? descriptionEditText.getText() : null;
                        if (text3 != null) {
                            String description = text3.toString();
                            if (description != null) {
                                // The pattern needs a 1, then a digit from 3 to 9, then nine more
                                // digits, 11 in total. "13812345678" passes, while "12812345678"
                                // (second digit 2) and the 10-digit "1381234567" fail. The name
                                // and description are not checked, so empty strings are allowed
                                // through.
                                Pattern compile = Pattern.compile("^[1]([3-9])[0-9]{9}$");
                                if (!compile.matcher(phone).matches()) {
                                    ToastUtil.show("请输入正确的11位手机号码");
                                    return;
                                } else {
                                    // Closing the dialog only here keeps it open after an invalid
                                    // phone, so the user can correct the number without typing it
                                    // again.
                                    dialog.dismiss();
                                    BuildersKt.launch(FragmentScopes.lifecycleScope(wehearFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                            (scope, continuation) -> AppealCommitCoroutineKt.appealCommit(wehearFragment, koinScope, albumId, name, phone, description, continuation));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
