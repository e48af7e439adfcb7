/*
 * Sends the account deregistration request on the IO dispatcher. On errCode 0 it logs out and
 * moves the cancel-account fragment to step 4; otherwise it may show a toast. The button and
 * protocol container are re-enabled on every path.
 */
package com.tencent.wehear.business.setting

import app.central.AppLoggers
import app.recorder.ToastUtil
import com.tencent.wehear.core.api.entity.ErrorInfoRet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CancelAccountDeleteAction(private val fragment: CancelAccountFragment): Action() {
    override suspend fun run() {
        try {
            val ret: ErrorInfoRet = withContext(Dispatchers.IO) {
                fragment.mineService.mineApi.deregister()
            }
            if (ret.errCode == 0) {
                fragment.authService.logout(false)
                fragment.showStep(4)
            } else {
                // Error codes other than the two listed show nothing.
                when (ret.errCode) {
                    -2997 -> ToastUtil.show("已申请，无需重复操作")
                    -2998 -> ToastUtil.show("账号已被回收")
                }
            }
        } catch (t: Throwable) {
            // Any exception from the request or logout lands here; it is logged and not rethrown.
            ToastUtil.show("注销失败，请稍后重试")
            AppLoggers.logger.e(fragment.TAG, "delete error: $t", null)
        } finally {
            // The finally block restores these controls whichever path was taken.
            fragment.rootLayout.button.isEnabled = true
            fragment.rootLayout.protocolContainer.isClickable = true
        }
    }
}
