/*
 * Logs in with a scanned code through the fragment's AccountManager and passes the result to
 * LoginQrCodeFragment.onLoginSuccess.
 */
package app.login.listeners

import com.tencent.wehear.business.login.LoginQrCodeFragment

internal suspend fun LoginQrCodeFragment.loginWithCode(code: String) {
    LoginQrCodeFragment.onLoginSuccess(
        this,
        loginViewModel.getLoginRepository().loginWithCode(code)
    )
}
