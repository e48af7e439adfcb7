/*
 * Runs WeChat QR-code login: it requests a login ticket on creation, starts the OAuth SDK with
 * that ticket once it arrives, and shows the returned QR image. It receives the SDK callbacks as
 * its listener. A successful auth code is exchanged for login info in a coroutine, and the result
 * decides whether to finish the activity, reopen Home with a pending deep link, or fall back to
 * the home scheme. Each failure path ends in showFailState, and tapping the failure area requests
 * a fresh ticket, which restarts the cycle.
 */
package com.tencent.wehear.business.login

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.bus.EventBus
import app.central.Logger2
import app.central.RetryPolicy
import app.di.ServiceKeys
import app.di2.DeepLinkUtils
import extensions.createFragmentIntentFor
import app.recorder.ToastUtil
import app.ui.binding.QrLoginBinding
import views.applySkin
import com.qmuiteam.qmui.kotlin.onDebounceClick
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.home.HomeFragment
import com.tencent.wehear.core.api.LoginInfo
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import java.net.URLDecoder

class LoginQrCodeFragment : WehearFragment(), OAuthListener {

    lateinit var binding: QrLoginBinding

    internal val logger: Logger2 by inject(ServiceKeys.common)

    // 授权登录
    private val oauth = DiffDevOAuthFactory.getDiffDevOAuth()
    val diffDevOAuth get() = oauth

    override fun getRootViewInsetsType() = WindowInsetsCompat.Type.navigationBars()

    override fun onAuthFinish(errCode: OAuthErrCode, code: String?) {
        logger.debug(TAG, "onAuthFinish oAuthErrCode:$errCode,hasAuthCode:${code != null}")
        // After the fragment is detached, nothing is shown, posted or toasted.
        if (!isAdded) return
        // The toast defaults to the generic failure text. Only an OK result with a code, a timeout
        // or a cancel clears it. An OK result with a null code keeps the toast but leaves the QR
        // view as it is.
        var errorToast: String? = getString(R.string.login_req_fail)
        when(errCode) {
            OAuthErrCode.WechatAuth_Err_OK -> {
                if (code != null) {
                    // 请求登陆
                    lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> showFailState() }) {
                        handleLoginResult(loginViewModel.getLoginRepository().loginWithCode(code))
                    }
                    errorToast = null
                }
            }
            OAuthErrCode.WechatAuth_Err_Timeout, OAuthErrCode.WechatAuth_Err_Cancel -> {
                errorToast = null
                showFailState()
            }
            OAuthErrCode.WechatAuth_Err_NetworkErr -> {
                errorToast = getString(R.string.login_fail_network)
                showFailState()
            }
            else -> showFailState()
        }

        // A request code other than -1 means a caller is waiting. It receives a RetryPolicy whose
        // flag reflects only the OAuth result, so it is posted before the code exchange finishes.
        val requestCode = arguments?.getInt("login_qr_request_code", DEFAULT_REQUEST_CODE) ?: DEFAULT_REQUEST_CODE
        if (requestCode != DEFAULT_REQUEST_CODE)  {
            EventBus.post(RetryPolicy(requestCode, errCode == OAuthErrCode.WechatAuth_Err_OK))
        }
        if (!errorToast.isNullOrEmpty()) {
            ToastUtil.showToast(errorToast)
        }
    }

    override fun onAuthGotQrcode(url: String?, data: ByteArray?) {
        // A non-empty file path takes priority over raw image bytes; if neither decodes to a
        // bitmap, the fetch is treated as failed.
        val bitmap = when {
            !url.isNullOrEmpty() -> {
                BitmapFactory.decodeFile(url)
            }

            data != null -> {
                BitmapFactory.decodeByteArray(data, 0, data.size);
            }

            else -> null
        }
        // A successful decode hides the loading view and the failure overlays, which also clears a
        // failure state left from an earlier attempt.
        if (bitmap != null) {
            binding.imageView.setImageBitmap(bitmap)
            binding.loadingView.visibility = View.GONE
            binding.imageView.visibility = View.VISIBLE
            binding.qrcodeFail.visibility = View.GONE
            binding.qrcodeMask.visibility = View.GONE
        } else {
            logger.debug(TAG, "onAuthGotQrcode bmp null")
            onQrCodeFetchFailed()
        }
    }

    override fun onQrcodeScanned() {
         binding.statusView.setText(R.string.login_click_ok_to_login)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ticket result arrives through ticketState, which is observed in onViewCreated, so
        // auth can only start once the view exists.
        loginViewModel.wxTicket() //获取微信登陆凭证ticket
    }

    override fun onCreateView(): View {
        binding = QrLoginBinding.inflate(layoutInflater)

        with(binding.topBar) {
            addLeftBackImageButton().onDebounceClick {
               popBackStack()
            }
            setTitle(R.string.qrcode_login)
            applySkin {
                background(R.attr.wh_skin_support_color_fix_transparent)
            }
        }

        // Retrying fetches a new ticket, and the ticketState observer then restarts auth with it.
        binding.qrcodeFail.onDebounceClick {
            logger.debug(TAG, "qrcode click refresh")
            loginViewModel.wxTicket()
        }

        binding.feedbackView.onDebounceClick {
        }
        return binding.root
    }

    override fun onLastFragmentFinish() = null

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listeners and detaching means the SDK no longer calls back into this
        // fragment after it is destroyed.
        oauth.removeAllListeners()
        oauth.detach()
    }

    private suspend fun handleLoginResult(data: LoginInfo) {
        // The login info is handled first, before any navigation or finishing.
        loginViewModel.getLoginRepository().handleLoginInfo(data)
        var schemeToJump: String? = null
        try {
            //scheme是被url encode过的，这里一定要先拿来decode，避免二次encode出错
            val lastScheme = DeepLinkUtils.lastScheme
            val lastSchemeDecode : String? = lastScheme?.let {
                URLDecoder.decode(it, Charsets.UTF_8.name())
            }
            // A pending deep link wins over the "scheme" argument; if decoding throws,
            // schemeToJump stays null.
            schemeToJump = lastSchemeDecode ?: arguments?.getString("scheme")
        } catch (e: Throwable) {
            // no scheme to jump to
        }
        val isReLogin = arguments?.getBoolean("is_relogin", false) ?: false
        // A blank server scheme falls back to the encoded home scheme; otherwise the server scheme
        // is decoded before matching.
        val serverScheme = if (data.scheme?.isBlank() == true) {
            Uri.encode("wehear://home")
        } else {
            Uri.decode(data.scheme)
        }
        val requestCode = arguments?.getInt("login_qr_request_code", DEFAULT_REQUEST_CODE) ?: DEFAULT_REQUEST_CODE
        // When a caller request code is set, the activity only finishes. A re-login with a jump
        // scheme reopens Home carrying it re-encoded. Otherwise Home opens at the home scheme only
        // when schemeHandler does not match the server scheme.
        if (requestCode != DEFAULT_REQUEST_CODE)  {
            activity?.finish()
            return
        } else if (isReLogin && !schemeToJump.isNullOrBlank()) {
            val i = createFragmentIntentFor(HomeActivity::class.java, HomeFragment::class.java)
            i.putExtra("scheme", Uri.encode(schemeToJump))
            startActivity(i)
        } else {
            if (!schemeHandler.matches(serverScheme)) {
                val i = createFragmentIntentFor(HomeActivity::class.java, HomeFragment::class.java)
                i.putExtra("scheme", Uri.encode("wehear://home"))
                startActivity(i)
            }
        }
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginViewModel.ticketState.observe(viewLifecycleOwner) {
            val data = it.value
            if (data != null) {
                // The previous QR session is detached before auth restarts with the new ticket's
                // appId, scope, nonce, timestamp and signature.
                oauth.detach()
                oauth.auth(data.appId, data.scope, data.nonce, data.timestamp, data.signature, this@LoginQrCodeFragment)
            } else {
                onQrCodeFetchFailed()
            }
        }

        arguments?.getString("redirect_scheme", null)
    }

    /**
     * Shows the failure toast and the failure state, so the user can tap to retry.
     */
    private fun onQrCodeFetchFailed() {
        ToastUtil.showToast(getString(R.string.login_get_qrcode_fail))
        showFailState()
    }

    /**
     * The image view stays visible under the mask and failure overlay, so the tap target appears
     * over the old code.
     */
    internal fun showFailState() {
        binding.loadingView.visibility = View.GONE
        binding.imageView.visibility = View.VISIBLE
        binding.qrcodeFail.visibility = View.VISIBLE
        binding.qrcodeMask.visibility = View.VISIBLE
    }

    companion object {
        /**
         * -1 marks "no caller request code", and both onAuthFinish and handleLoginResult compare
         * against it.
         */
        const val DEFAULT_REQUEST_CODE = -1

        /** Finishes the login of fragment with data, as the login-with-code action calls it. */
        suspend fun onLoginSuccess(fragment: LoginQrCodeFragment, data: LoginInfo) = fragment.handleLoginResult(data)
    }
}
