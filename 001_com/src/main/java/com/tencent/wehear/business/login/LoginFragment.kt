/*
 * Runs the login screen. onCreateView builds a LoginBinding and wires the WX, QR code and guest
 * buttons, and each button first shows the agreement dialog when the agreement checkbox is
 * unchecked. The WX and guest logins run as coroutines in lifecycleScope and are kept in loginJob,
 * so starting one cancels the previous one. Both use exceptionHandler, which restores the buttons,
 * counts failures and passes the error to handleLoginError. loginWithInfo hands a LoginInfo to the
 * login repository, opens a scheme and finishes the activity. binding must be set in onCreateView
 * before showLoadingState or the handler run.
 */
package com.tencent.wehear.business.login

import android.app.Application
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.view.View

import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.AppInstallInfo
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.album.sheet.ComposeTipsDialog
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.core.api.LoginInfo
import com.tencent.wehear.core.central.AuthException
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.wxapi.WXEntryActivity

import com.tencent.wehear.app.storage.restore
import com.tencent.wehear.app.storage.persist
import extensions.createFragmentIntentFor
import app.central.AppLoggers
import util.WindowInsetsHelper
import app.ui.binding.LoginBinding
import app.login.listeners.CheckedChangeListener
import app.login.listeners.DialogCancelAction
import app.login.listeners.DialogConfirmAction
import app.login.listeners.DialogDismissAction
import app.login.listeners.GuestLoginRoutine
import app.login.listeners.LoginClickListener
import app.login.listeners.PrivacyClickListener
import app.login.listeners.PrivacySpan
import app.login.listeners.ProtocolSpan
import app.login.listeners.wechatLogin
import app.scheme.SchemeUrls
import app.recorder.ToastUtil
import app.counters.BatchCounter
import res.ContextDrawables
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.core.context.GlobalContext

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class LoginFragment : WehearFragment() {

    /**
     * Holds the current WX or guest login. Each start cancels it and replaces it, and onResume
     * polls it to detect a slow login.
     */
    var loginJob: Job? = null

    /**
     * Every launch in startWechatLogin and launchGuestLogin has this as its context element, so an
     * uncaught failure in a login coroutine ends up here. The buttons are restored first so the
     * user can retry. Example: on the second failure failCount becomes 2.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        showLoadingState(false)
        failCount++
        // Offer the feedback entry after repeated failures
        if (failCount >= 2) {
            binding.feedback.visibility = View.VISIBLE
        }
        handleLoginError(exception)
    }

    /**
     * Nothing here resets this count. Once feedback becomes visible it stays visible for the life
     * of this fragment.
     */
    private var failCount = 0


    /**
     * Set in onCreateView. Any code that reads it earlier throws.
     */
    lateinit var binding: LoginBinding

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Turns a failure into a log entry and a toast. A CancellationException returns silently
         * because loginJob?.cancel() produces it in normal use. The message starts as login_fail.
         * An AuthException replaces it with its own non-empty message and supplies errCode. The
         * three network exceptions switch it to login_fail_network. Example: an AuthException with
         * an empty message and errCode 5 still toasts login_fail but logs 5.
         */
        fun handleLoginError(throwable: Throwable) {
            if (throwable is CancellationException) {
                return
            }
            // Resources come from the Application registered in Koin, because the companion has no
            // fragment context.
            val resource = GlobalContext.get().get<Application>().resources
            var message = resource.getString(R.string.login_fail)
            var errCode = 0
            if (throwable is AuthException) {
                val errorMessage = throwable.message
                if (!errorMessage.isNullOrEmpty()) {
                    message = errorMessage
                }
                errCode = throwable.errCode
            } else if (throwable is UnknownHostException || throwable is ConnectException
                || throwable is SocketTimeoutException
            ) {
                message = resource.getString(R.string.login_fail_network)
            }
            AppLoggers.instance().e("Login", "check wechat login failed.", throwable)
            // errCode stays 0 for anything other than an AuthException. A null message is logged
            // as the empty string.
            LogCollect.logError(4, "", throwable.javaClass.simpleName, errCode.toLong(), throwable.message ?: "")
            ToastUtil.show(message)
        }
    }

    /**
     * Swaps the button container and the loading view, so only one of them is visible at a time.
     * Only the show branch starts the loading animation.
     */
    fun showLoadingState(show: Boolean) {
        if (show) {
            binding.loginContainer.visibility = View.GONE
            binding.loadingView.visibility = View.VISIBLE
            binding.loadingView.start()
        } else {
            RuntimeException("test").printStackTrace()

            binding.loginContainer.visibility = View.VISIBLE
            binding.loadingView.visibility = View.GONE
        }
    }


    override fun onCreateView(): View {
        val contentView = layoutInflater.inflate(R.layout.layout_login, null, false)
        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(contentView, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + contentView.resources.getResourceName(id)
                )
        // Every child is looked up through requireChild. A missing id fails here with its resource
        // name instead of later as a null view.
        binding = LoginBinding(
            root = contentView as QMUIConstraintLayout,
            appLogo = requireChild(R.id.app_logo),
            feedback = requireChild(R.id.feedback),
            guestLogin = requireChild(R.id.guest_login),
            loadingView = requireChild(R.id.loading_view),
            loginAgreeCheckbox = requireChild(R.id.login_agree_checkbox),
            loginAgreeCheckboxGroup = requireChild(R.id.login_agree_checkbox_group),
            loginAgreePopup = requireChild(R.id.login_agree_popup),
            loginContainer = requireChild(R.id.login_container),
            loginOr = requireChild(R.id.login_or),
            loginProtocol = requireChild(R.id.login_protocol),
            qrcodeLogin = requireChild(R.id.qrcode_login),
            wechatLogin = requireChild(R.id.wechat_login)
        )
        binding.feedback.skin {
            textColor(R.attr.wh_skin_support_color_07)
        }
        binding.feedback.onClick {
            // Builds a "browse" scheme carrying the help url and title, and hands it to
            // schemeHandler.
            val builder = SchemeUrls.create("browse", true)
            builder.put("url", "https://help.example/page/app/help?isAnimateNavBarBackground=1")
            builder.put("title", getString(R.string.setting_helper_and_feedback))
            schemeHandler.matches(builder.build())
        }
        // firstIn is read from stored install info. A new AppInstallInfo with firstIn false is
        // persisted before the fade starts, so later launches skip it.
        val installInfo = AppInstallInfo()
        installInfo.restore(false)
        // Fade the login buttons in on the very first launch
        if (installInfo.firstIn) {
            val updatedInfo = AppInstallInfo()
            updatedInfo.firstIn = false
            updatedInfo.persist(false)
            // The container starts transparent and fades to opaque over 1500 ms after a 200 ms
            // delay, so it is fully shown 1.7 s after creation.
            binding.loginContainer.alpha = 0F
            binding.loginContainer.animate().alpha(1f).setStartDelay(200).setDuration(1500).start()
        }

        // Each login path runs at once when the checkbox is checked. Otherwise the same code
        // becomes the action given to the agreement dialog.
        binding.wechatLogin.onClick {
            if (!binding.loginAgreeCheckbox.isChecked) {
                showAgreementDialog {
                    startWechatLogin()
                }
            } else {
                startWechatLogin()
            }
        }

        val counter = BatchCounter()
        binding.appLogo.setOnClickListener(LoginClickListener(counter, this))
        binding.qrcodeLogin.onClick {
            if (!binding.loginAgreeCheckbox.isChecked) {
                showAgreementDialog {
                    // This QR scheme and its scope string are built the same way here, in the else
                    // branch and in startWechatLogin.
                    schemeHandler.matches(SchemeUrls.create("loginQRCode", false).apply {
                        put("login_qr_scope", "snsapi_userinfo,snsapi_friend")
                    }.build())
                }
            } else {
                schemeHandler.matches(SchemeUrls.create("loginQRCode", false).apply {
                    put("login_qr_scope", "snsapi_userinfo,snsapi_friend")
                }.build())
            }
        }
        binding.guestLogin.onClick {
            if (!binding.loginAgreeCheckbox.isChecked) {
                showAgreementDialog {
                    // The loading view replaces the buttons before the old job is cancelled and
                    // the guest job starts, so at most one login job is left running.
                    showLoadingState(true)
                    loginJob?.cancel()
                    loginJob = launchGuestLogin()
                }
            } else {
                showLoadingState(true)
                loginJob?.cancel()
                loginJob = launchGuestLogin()
            }
        }
        // A StateListDrawable uses the first state set that matches. The checked entry must come
        // before the empty catch-all, because the empty set matches every state and would hide it.
        val stateListDrawable = StateListDrawable()
        val checkedDrawable =
            ContextDrawables.getDrawable(requireActivity(), R.drawable.icon_signin_checkbox_choice)?.mutate()
        val normalDrawable = ContextDrawables.getDrawable(requireActivity(), R.drawable.icon_signin_checkbox)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), checkedDrawable)
        stateListDrawable.addState(intArrayOf(), normalDrawable)
        binding.loginAgreeCheckbox.buttonDrawable = stateListDrawable
        binding.loginAgreeCheckbox.setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        binding.loginProtocol.setMovementMethodDefault()
        binding.loginProtocol.onClick(block = PrivacyClickListener(this))
        // Builds the agreement text as prefix, user_protocol, splitter, user_privacy and a
        // trailing space. Each span runs from the length recorded before its append to the length
        // after it, so only those words are clickable. Example: a 10-char prefix and a 4-char
        // user_protocol give the first span 10..14. The trailing space falls inside the privacy
        // span.
        val accountInfo = SpannableStringBuilder(getString(R.string.login_agree))
        val builderUserABegin = accountInfo.length
        accountInfo.append(getString(R.string.user_protocol))
        val clickableUserA = ProtocolSpan(binding.loginProtocol, this).apply { isUnderline = true }
        accountInfo.setSpan(clickableUserA, builderUserABegin, accountInfo.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        accountInfo.append(getString(R.string.login_protocol_splitter))
        val userBBegin = accountInfo.length
        accountInfo.append(getString(R.string.user_privacy)).append(" ")
        val clickableUserB = PrivacySpan(binding.loginProtocol, this).apply { isUnderline = true }
        accountInfo.setSpan(
            clickableUserB,
            userBBegin,
            accountInfo.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.loginProtocol.text = accountInfo
        binding.loginProtocol.invalidate()
        WindowInsetsHelper.applyInsetsListener(
            binding.loginContainer,
            WindowInsetsCompat.Type.navigationBars(),
            WindowInsetsHelper.defaultListener,
            false,
            true,
            false
        )
        return binding.root
    }

    /**
     * Returns 0 for the root view. Navigation bar insets are applied to loginContainer just above.
     */
    override fun getRootViewInsetsType(): Int {
        return 0
    }

    fun startWechatLogin() {
        // Without WeChat installed, fall back to the QR code login
        if (!WXEntryActivity.isWXInstalled()) {
            schemeHandler.matches(SchemeUrls.create("loginQRCode", false).apply {
                put("login_qr_scope", "snsapi_userinfo,snsapi_friend")
            }.build())
            return
        }
        // Same loading, cancel and launch order as the guest path. The block runs the wechatLogin
        // extension, and exceptionHandler catches its failures.
        showLoadingState(true)
        loginJob?.cancel(null)
        loginJob = lifecycleScope.launch(exceptionHandler, block = { wechatLogin() })
    }

    override fun onResume() {
        super.onResume()
        // The check is launched in the view lifecycle scope, so destroying the view cancels it.
        // Every resume starts a new check.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(3000)
            // Login still pending after the delay: report it and show the buttons again
            if (loginJob?.isActive == true && loginViewModel.getLoginRepository().getAccountType() < 2) {
                LogCollect.logError(4, "", "SlowLogin", -2147483646L, "")
                showLoadingState(false)
            }
        }
    }

    override fun onLastFragmentFinish(): Any? {
        return null
    }

    suspend fun loginWithInfo(loginInfo: LoginInfo) {
        loginViewModel.getLoginRepository().handleLoginInfo(loginInfo)
        val argumentScheme = arguments?.getString("scheme") ?: "wehear://home"
        val startScheme = loginInfo.scheme.let {
            if (it == null || it.isBlank()) {
                if (argumentScheme.isNotBlank()) argumentScheme else "wehear://home"
            } else {
                it
            }
        }
        // Because of short-circuit evaluation, home is tried only when startScheme is not matched.
        // HomeActivity is started explicitly only when both fail.
        if (!schemeHandler.matches(startScheme) && !schemeHandler.matches("wehear://home")) {
            val intent = createFragmentIntentFor(
                HomeActivity::class.java,
                HomeFragment::class.java
            )
            intent.putExtra("scheme", Uri.encode("wehear://home"))
            startActivity(intent)
        }
        // The activity finishes on every path, including when it started HomeActivity itself.
        activity?.finish()
    }


    /**
     * Launches in the fragment's lifecycleScope, not the view's, with exceptionHandler. Callers
     * store the returned Job in loginJob.
     */
    fun launchGuestLogin(): Job =
        lifecycleScope.launch(exceptionHandler, block = GuestLoginRoutine(this@LoginFragment))

    private fun showAgreementDialog(action: () -> Unit) {
        // When the fragment is detached, no dialog is shown and the action never runs. Otherwise
        // the action is handed only to DialogConfirmAction.
        val context = context ?: return
        ComposeTipsDialog.show(
            context,
            DialogConfirmAction(this, action),
            DialogCancelAction(this),
            DialogDismissAction(this)
        )
    }
}
