/*
 * Runs a token login with the fixed scope string inside PerformanceMonitor.monitor under the name
 * "wechatLogin", then passes the result to loginWithInfo.
 */
package app.login.listeners

import app.data2.PerformanceMonitor
import com.tencent.wehear.business.login.LoginFragment

suspend fun LoginFragment.wechatLogin() {
    PerformanceMonitor.monitor(LoginFragment::class.java, "wechatLogin") {
        val loginInfo = loginViewModel.getLoginRepository().loginWithToken("snsapi_userinfo,snsapi_friend")
        loginWithInfo(loginInfo)
    }
}
