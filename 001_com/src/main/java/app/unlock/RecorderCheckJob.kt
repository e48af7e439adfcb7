/*
 * Stores the recorder popup's agreement checkbox state in the current user's preferences under
 * "recorder_agreement_checked". It reads the account manager and the preferences provider from the
 * login scope that CommonUtils supplies.
 */
package app.unlock

import app.central.AccountManager
import app.central.PrefsProvider
import app.util2.CommonUtils
import com.tencent.wehear.ui.dialog.RecorderEntrancePopup

suspend fun recorderCheckJob(popup: RecorderEntrancePopup) {
        CommonUtils.runWithLoginScopeSuspend { scope ->
            // Skipped when the scope is closed. With no user id, nothing is written.
            if (!scope.closed) {
                scope.get<AccountManager>().getUserId()?.toLong()?.let { uid ->
                    scope.get<PrefsProvider>().editUserPrefs(uid).putBoolean(
                        "recorder_agreement_checked", popup.popupLayout.agreeCheckBox.isChecked
                    ).apply()
                }
            }
        }
}
