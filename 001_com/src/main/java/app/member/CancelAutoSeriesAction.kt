/*
 * Opens the account's service page in the in-app browser from a MemberFragment. It reads the
 * Account from the login scope, refreshes the token when needed and builds the URL. It then hands
 * a browse scheme to schemeHandler on the main thread; any failure is logged and shown as an error
 * toast.
 */
package app.member

import android.util.Log
import app.central.AccountManager
import app.central.AppLoggers
import app.recorder.ToastUtil
import app.scheme.SchemeUrls
import com.tencent.wehear.business.member.MemberFragment
import com.tencent.wehear.core.storage.entity.Account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.get

internal suspend fun MemberFragment.cancelAutoSeriesAction() {
    try {
        val account = authService.requireLoginScope().get<Account>()
        // The refresh runs when the token is blank or no accepted refresh has been recorded;
        // storing accepted lets later calls skip it.
        if (account.wxAccessToken.isNullOrBlank() || !this.tokenRefreshed) {
            val ssToken = authService.refreshToken()
            tokenRefreshed = ssToken.accepted
        }
        // A blank token here throws into the catch block, so no page opens.
        if (account.wxAccessToken.isNullOrBlank()) {
            throw RuntimeException("wxAccessToken is null")
        }
        val openingUrl = MemberFragment.buildServiceUrl(account)
        Log.i("cgine", openingUrl.toString())
        withContext(Dispatchers.Main) {
            OpenBrowserAction(openingUrl)
        }
    } catch (throwable: Throwable) {
        AppLoggers.defaultLogger.e(TAG, "gotoCancelAutoSeries error: ", throwable)
        withContext(Dispatchers.Main) {
            ShowErrorToastAction()
        }
    }
}

private fun MemberFragment.OpenBrowserAction(openingUrl: StringBuilder) {
    val flags = MemberFragment.ZERO_FLAG
    schemeHandler.matches(SchemeUrls.create("browse", true).put("url", openingUrl.toString()).put("darkModeMediaQueryOnly", "1").build())
}

private fun ShowErrorToastAction() {
    ToastUtil.showToast("发生错误，请重试")
}
