/*
 * Suspending wrapper that deletes an HMS token, passing token as the first argument with scope
 * "HCM". Any failure is logged instead of thrown.
 */
package com.tencent.wehear.push.huawei

import android.content.Context
import app.central.AppLoggers
import com.huawei.hms.aaid.HmsInstanceId

// 本地删除当前AppID绑定的应用级Token
suspend fun deleteToken(context: Context, token: String) {
    runCatching {
        HmsInstanceId.getInstance(context).deleteToken(token, "HCM");
    }
        .onFailure {
            AppLoggers.releaseLogger.d("HwPushService", "huawei push delete token failed: ${it.message}")
        }
}
