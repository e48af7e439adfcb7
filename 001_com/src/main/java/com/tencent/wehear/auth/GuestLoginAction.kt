/*
 * Performs a guest login keyed by the device id and tags the returned info as a guest login.
 */
package com.tencent.wehear.auth

import app.central.AppLoggers
import com.tencent.wehear.core.api.GuestLoginPostBody
import com.tencent.wehear.core.api.LoginInfo

suspend fun AuthServiceImpl.guestLoginAction(): LoginInfo {
    // Refresh before reading, so the id sent is the one after refresh.
    deviceIdProvider.refresh()
    val deviceId = deviceIdProvider.deviceId
    return try {
        loginApi.guestLogin(GuestLoginPostBody(deviceId)).apply {
            isGuestLogin = true
        }
    } catch (e: Throwable) {
        // The error is logged and then rethrown, so callers still see the failure.
        AppLoggers.logger.e(TAG, "guest log error: ", e)
        throw e
    }
}
