/*
 * A coroutine exception handler bound to a LoginQrCodeFragment. It logs the failure with the
 * fragment's logger and TAG, then passes it to LoginFragment.handleLoginError, the same path that
 * exceptionHandler uses. Because it is its own context element keyed by CoroutineExceptionHandler,
 * it can be passed straight into a launch context.
 */
package app.login.listeners

import com.tencent.wehear.business.login.LoginFragment
import com.tencent.wehear.business.login.LoginQrCodeFragment
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class QrScanErrorHandler(val fragment: LoginQrCodeFragment) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        fragment.logger.d(
            fragment.TAG,
            "qr scan login fail:$exception"
        )
        LoginFragment.handleLoginError(exception)
    }
}
