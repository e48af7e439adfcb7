/*
 * Handles OPPO push SDK callbacks, and only registration and error events do anything. A
 * registration with code 0 and a non-blank token binds that token as the OPPO token through
 * PushReport, in a coroutine on AppScope.appScope. Errors are logged, and the push-time, status
 * and unregister callbacks are left empty.
 */
package com.tencent.wehear.push.oppo

import app.activity.LogTagOwner
import app.central.AppLoggers
import of.AppScope
import com.heytap.msp.push.callback.ICallBackResultService
import com.tencent.wehear.push.PushReport
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import push.vendor.PushVendor

class OppoCallbackResultService: ICallBackResultService, LogTagOwner, KoinComponent {
    private val pushReport: PushReport by inject()

    override fun onSetPushTime(code: Int, pushTime: String?) {
    }

    override fun onGetPushStatus(code: Int, status: Int) {
    }

    override fun onGetNotificationStatus(code: Int, status: Int) {
    }

    override fun onRegister(code: Int, token: String?) {
        AppLoggers.defaultLogger.info(TAG, "onRegister: code = $code; token = $token")
        // A null token, a blank token or a non-zero code skips binding. For example, code 0 with
        // "" binds nothing.
        token?.takeIf {
            code == 0 && !it.isBlank()
        }?.let {
            AppScope.appScope.launch {
                pushReport.bindRomPushToken(it, PushVendor.OPPO)
            }
        }

    }

    override fun onUnRegister(code: Int) {

    }

    override fun onError(code: Int, msg: String?) {
        AppLoggers.defaultLogger.e(TAG, "onError: code = $code, msg = $msg")
    }
}
