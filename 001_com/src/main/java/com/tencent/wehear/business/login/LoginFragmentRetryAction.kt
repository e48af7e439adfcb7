/*
 * Click handler that restarts WeChat login on the held LoginFragment.
 */
package com.tencent.wehear.business.login

class LoginFragmentRetryAction(private val fragment: LoginFragment): () -> Unit {
    override fun invoke() {
        fragment.startWechatLogin()
    }

}
