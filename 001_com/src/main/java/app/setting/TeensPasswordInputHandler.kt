/*
 * Handles each change of the teens-mode password field: it stores new digit-only text, and once
 * exactly four digits are present it verifies, confirms or saves the password through the
 * fragment.
 */
package app.setting

import android.text.TextUtils
import com.tencent.wehear.business.setting.TeensModePasswordSettingFragment
import app.central.AppLoggers
import app.setting.ClearAndStoreInputAction
import androidx.compose.runtime.MutableState

class TeensPasswordInputHandler(
    private val passwordState: MutableState<String>,
    private val fragment: TeensModePasswordSettingFragment,
    private val isTeensMode: Boolean,
    private val errorState: MutableState<String>,
    private val loadingState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Only new, all-digit text is handled; non-digit input just sets the digits-only error.
        if (TextUtils.isDigitsOnly(text) && passwordState.value != text) {
            passwordState.value = text

            // One completion action, built from the three states, is handed to every branch below.
            val clearAndStore = ClearAndStoreInputAction(passwordState, loadingState, errorState)

            AppLoggers.logger().i(fragment.TAG, "is teens mode: $isTeensMode")
            // Shorter or longer input is only stored; nothing is checked unless the length is
            // exactly four.
            if (text.length == 4) {
                // In teens mode, a match with the saved parental password goes straight to
                // updateAccountSetting.
                if (isTeensMode && fragment.parentalPassword.equals(text, false)) {
                    fragment.updateAccountSetting(isTeensMode, text, clearAndStore)
                } else if ((fragment.parentalPassword?.length ?: 0) >= 4) {
                    if (!isTeensMode) { // 开启青少年模式，两次输入密码
                        // For example, a first entry of 5678 is kept in fragment.passwordState and
                        // the user is asked to enter it again; 5678 a second time saves it, while
                        // 1111 empties it and reports a mismatch.
                        if (fragment.passwordState.value.isEmpty()) {
                            fragment.passwordState.value = text
                            clearAndStore.invoke(false, "将刚才输入的密码再输入一次")
                        } else if (fragment.passwordState.value != text ) {
                            fragment.passwordState.value = ""
                            fragment.onPasswordResult("两次输入密码不一致，请重新输入", true, clearAndStore)
                        } else {
                            fragment.updateAccountSetting(isTeensMode, text, clearAndStore)
                        }
                    } else {
                        fragment.onPasswordResult("密码错误，请重试", true, clearAndStore)
                    }
                } else {
                    // With no parental password of at least four characters (null counts as length
                    // 0), the text is saved directly.
                    fragment.updateAccountSetting(isTeensMode, text, clearAndStore)
                }
            }
        } else if (!TextUtils.isDigitsOnly(text)) {
            errorState.value = "密码必须为纯数字"
        }

    }
}
