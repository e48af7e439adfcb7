/*
 * Shows loading, cancels any running loginJob, then stores a freshly launched guest login.
 */
package com.tencent.wehear.business.login

class LoginJobResetAction(private val fragment: LoginFragment): () -> Unit {
    override fun invoke() {
        fragment.showLoadingState(true)
        fragment.loginJob?.cancel()
        fragment.loginJob = fragment.launchGuestLogin()
    }

}
