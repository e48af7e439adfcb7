package app.unlock

import app.central.AccountManager
import app.central.PrefsProvider
import app.util2.CommonUtils
import com.tencent.wehear.ui.dialog.RecorderEntrancePopup

suspend fun recorderCheckJob(popup: RecorderEntrancePopup) {
        CommonUtils.runWithLoginScopeSuspend {
            // Skipped when i is true. With no user id, nothing is written.
            if (!i) {
                // The agreement checkbox state is saved in the preferences of this user only.
                get<AccountManager>().getUserId()?.toLong()?.let { uid ->
                    get<PrefsProvider>().editUserPrefs(uid).putBoolean(
                        "recorder_agreement_checked", popup.popupLayout.agreeCheckBox.isChecked
                    ).apply()
                }
            }
        }
}
