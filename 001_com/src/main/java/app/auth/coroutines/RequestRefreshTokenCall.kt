/*
 * Sends the refresh request for an account. Guest accounts log in again with only the device id,
 * while other accounts post the refresh token together with the device id. Each branch runs the
 * Retrofit call synchronously with execute(), so the calling thread blocks despite the suspend
 * signature.
 */
package app.auth.coroutines

import app.activity.LogTagOwner
import app.central.AppLoggers
import com.tencent.wehear.auth.AuthServiceImpl
import com.tencent.wehear.auth.deviceId
import com.tencent.wehear.core.api.GuestLoginPostBody
import com.tencent.wehear.core.api.LoginInfo
import com.tencent.wehear.core.api.RefreshTokenPostBody
import retrofit2.Response

suspend fun AuthServiceImpl.requestRefreshTokenCall(isGuestLogin: Boolean, refreshToken: String): Response<LoginInfo> {
    val response: Response<LoginInfo>
    // The refreshToken argument is ignored on the guest branch.
    if (isGuestLogin) {
        response = loginApi.guestLoginCall(GuestLoginPostBody(deviceInfo.deviceId)).execute()
    } else {
        val api = loginApi
        val body = RefreshTokenPostBody(refreshToken, deviceInfo.deviceId)
        // The request body carries the refresh token, so it is not written to the log
        app.msg.LogHelper.logInfo(
            "post login refreshToken api called, refreshTokenPostBody:",
            "",
            AppLoggers.defaultLogger,
            LogTagOwner.defaultTag(this)
        )
        response = api.refreshToken(body).execute()
    }
    return response
}
