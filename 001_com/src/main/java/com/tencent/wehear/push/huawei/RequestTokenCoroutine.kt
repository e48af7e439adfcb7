/*
 * Suspending function that fetches an HMS push token for scope "HCM" on the IO dispatcher. When
 * the token is non-blank, it reports it to PushReport as a Huawei token. Any exception is logged,
 * not rethrown.
 */
package com.tencent.wehear.push.huawei

import android.content.Context
import app.central.AppLoggers
import com.huawei.hms.aaid.HmsInstanceId
import com.tencent.wehear.push.PushReport
import org.koin.core.component.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import push.vendor.PushVendor

// 申请应用级Token
suspend fun requestForToken(context: Context, token: String) {
    runCatching {
        withContext(Dispatchers.IO) {
            val pushToken =
                HmsInstanceId.getInstance(context).getToken(token, "HCM")
            if (!pushToken.isNullOrBlank()) {
                // PushReport is resolved from Koin through HwPushService.
                val pushReport = HwPushService.get<PushReport>()
                pushReport.bindRomPushToken(pushToken, PushVendor.HuaWei)
            }
        }
    }
        .onFailure {
            AppLoggers.releaseLogger.d(
                "HwPushService",
                "huawei push get token failed: ${it.message}"
            )
        }
}
