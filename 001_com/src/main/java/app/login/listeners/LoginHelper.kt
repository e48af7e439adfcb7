/*
 * Starts login and opens the login sheet. startLogin first resets the audio player inside
 * runWithLoginScope. If isWXInstalled() is false, it then routes to the loginQRCode scheme.
 * Otherwise it launches a token login in AppScope.appScope, sends its errors to exceptionHandler,
 * and ends by routing to the first tab of the home scheme. loginJob is state shared between calls:
 * a new token login cancels one that is still running. startLoginDefault supplies the default
 * scope string, and showLoginSheet chooses a sheet type, attaches SheetDismissListener and shows
 * the sheet.
 */
package app.login.listeners

import android.content.Context
import app.audio.playback.BlankPlaybackHolder
import app.audio.playback.TimedSegment
import app.central.AccountManager
import app.central.SchemeMatcher
import app.pagepanel.SchemeStackViewModel
import app.scheme.SchemeUrls
import of.AppScope
import app.util2.CommonUtils.Companion.runWithLoginScope
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.login.LoginFragment
import com.tencent.wehear.business.login.sheet.BaseLoginBottomSheet
import com.tencent.wehear.business.login.sheet.BonusLoginBottomSheet
import com.tencent.wehear.business.login.sheet.NeedLoginForFreeSecBottomSheet
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.wxapi.WXEntryActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

// Hands failures of the login coroutine to LoginFragment
val exceptionHandler = CoroutineExceptionHandler { _, exception ->
    LoginFragment.handleLoginError(exception)
}

/**
 * Holds the running token login so that a later startLogin call can cancel it; the QR branch does
 * not set it.
 */
var loginJob: Job? = null
/**
 * scheme is passed on to the target page, and a null scheme becomes an empty string in both
 * branches. The player reset runs before either branch is chosen.
 */
fun startLogin(authScope: String, scheme: String?) {
    runWithLoginScope { scope ->
        // 需要把一些播放器相关的资源重置一下
        sendRNJSEvent(WRRCTNativeEvent.createLogoutEvent())
        // Stops playback and replaces the timer, metadata and playback state with blank values, so
        // the player holds none of its earlier state.
        scope.get<AudioServiceConnection>().apply {
            stop2()
            timedOffState.value = TimedSegment(0, -1L, 0L)
            mediaMetadata.value = BlankPlaybackHolder.blankMetadata
            playbackState.value = BlankPlaybackHolder.blankPlaybackState
        }
    }
    // Without the app, login falls back to the QR code page; the early return skips the token
    // login and leaves loginJob unchanged.
    if (!WXEntryActivity.isWXInstalled()) {
        AppScope.appScope.launch {
            val schemeMatcher = GlobalContext.get().get<SchemeMatcher>()
            schemeMatcher
                .matches(
                    SchemeUrls.create("loginQRCode", true)
                        .put("login_qr_scope", authScope)
                        .put("scheme", scheme ?: "")
                        .build()
                )
        }
        return
    }
    // Cancels an earlier login that is still running, so only the newest call goes on to
    // handleLoginInfo and routing.
    loginJob?.cancel()
    loginJob = AppScope.appScope.launch(exceptionHandler) {
        val accountManager = GlobalContext.get().get<AccountManager>()
        // The order matters because handleLoginInfo must finish before the home route runs. A
        // failure in either call stops the coroutine before routing and reaches exceptionHandler.
        val loginInfo = accountManager.loginWithToken(authScope)
        accountManager.handleLoginInfo(loginInfo)
        val schemeMatcher = GlobalContext.get().get<SchemeMatcher>()
        schemeMatcher
            .matches(
                SchemeUrls
                    .create("home", true)
                    .put("tab", 0)
                    .put("scheme", scheme ?: "")
                    .build()
            )
    }
}

/**
 * JvmOverloads gives Java callers overloads that take zero, one or two arguments.
 */
@JvmOverloads
fun startLoginDefault(scopes:String = "snsapi_userinfo,snsapi_friend", scheme: String? = null) {
    startLogin(scopes, scheme)
}

//默认弹出的是非奖励登录弹窗
fun showLoginSheet(
    context: Context, needBonus: Boolean = false, viewModel: SchemeStackViewModel = SchemeStackViewModel(),
    autoPayAfterLogin: Boolean = false, tips: String = "",
    onLoginCancelledWithoutAutoPay: (() -> Unit)? = null,
    onLoginNotAutoPay: (() -> Unit)? = null
): BaseLoginBottomSheet? {
    // A sheet is built and shown only when isLoggedIn() returns true. Otherwise onLoginNotAutoPay
    // runs at once and the function returns null.
    val accountManager = GlobalContext.get().get<AccountManager>()
    var loginSheet: BaseLoginBottomSheet? = null
    if (accountManager.isLoggedIn()) {
        // needBonus selects BonusLoginBottomSheet; otherwise NeedLoginForFreeSecBottomSheet is
        // used, and only that sheet receives tips.
        loginSheet = if (needBonus) {
            BonusLoginBottomSheet(context, viewModel)
        } else {
            NeedLoginForFreeSecBottomSheet(
                context,
                viewModel,
                tips
            )
        }
        // Passes the sheet, the auto-pay flag and both callbacks to SheetDismissListener, and sets
        // it before show() so it is in place when the sheet closes.
        loginSheet.setOnDismissListener(
            SheetDismissListener(
                loginSheet,
                autoPayAfterLogin,
                onLoginNotAutoPay,
                onLoginCancelledWithoutAutoPay
            ),
        )
        loginSheet.show()
    } else {
        onLoginNotAutoPay?.invoke()
    }
    return loginSheet
}
