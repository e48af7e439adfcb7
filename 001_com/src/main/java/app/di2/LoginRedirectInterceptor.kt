/*
 * Routes a deep link by session state: it restarts at the launcher, opens the login screen, or
 * lets the handler continue. The started screen receives DeepLinkUtils.lastScheme, which
 * SchemeLogInterceptor sets.
 */
package app.di2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandler
import com.qmuiteam.qmui.arch.scheme.QMUISchemeHandlerInterceptor
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import com.tencent.wehear.LauncherActivity
import com.tencent.wehear.business.login.LoginActivity
import com.tencent.wehear.business.login.LoginFragment
import app.central.AccountManager
import org.koin.core.scope.Scope
import session.SessionState
import app.di2.DeepLinkUtils
import com.qmuiteam.qmui.arch.QMUIFragmentActivity.intentOf
import java.net.URLDecoder

class LoginRedirectInterceptor(private val scope: Scope) : QMUISchemeHandlerInterceptor {
    override fun intercept(handler: QMUISchemeHandler, activity: Activity, schemes: List<SchemeInfo>): Boolean {
        val accountService = scope.get<AccountManager>()
        val loginState = accountService.getSessionStatus()
        val firstAction = schemes.first().action
        // True only when the first scheme's url parameter, URL-decoded as UTF-8, contains
        // needLogin=1 in any letter case; a missing or undecodable parameter gives false.
        val needLogin = schemes.first().params["url"]?.let { runCatching { URLDecoder.decode(it, Charsets.UTF_8.name()).contains("needLogin=1", true) }.getOrDefault(false) } ?: false
        // Because && binds before ||, the handler continues for a lone login scheme, for a first
        // action of loginQRCode at any list size, or for browse without needLogin.
        if (schemes.size == 1 && firstAction == "login" || firstAction == "loginQRCode" || firstAction == "browse" && !needLogin) {
            return false
        }

        when (loginState) {
            SessionState.LOGIN, SessionState.AUTHORIZED -> {
                activity.startActivity(Intent(activity, LauncherActivity::class.java).apply {
                    DeepLinkUtils.lastScheme?.let { putExtra("scheme", it) }
                    // NEW_TASK plus CLEAR_TASK empties the current task before the launcher
                    // starts; returning true marks the link as consumed here.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                return true
            }
            SessionState.LOWER_VERSION, SessionState.WEAPP_LOGIN -> {
                activity.startActivity(intentOf(activity, LoginActivity::class.java, LoginFragment::class.java, Bundle().apply {
                    DeepLinkUtils.lastScheme?.let { putString("scheme", it) }
                }).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                return true
            }
            else -> return false
        }
    }
}
