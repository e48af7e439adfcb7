/*
 * Removes a vendor's stored push token and, when asked, tells the server to drop the binding. The
 * work runs on the IO dispatcher and does nothing if no token is stored. Local state is cleared
 * before the network call, so a failed request still leaves the token erased locally.
 */
package push.vendor

import app.central.AppLoggers
import app.msg.LogHelper
import com.tencent.wehear.push.PushReport
import com.tencent.wehear.push.UnbindRomPushToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UnbindRomTokenTask(
    private val vendor: PushVendor,
    private val report: PushReport,
    private val unbindServer: Boolean
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            // report.prefs is the PushStorage the vendor functions read from; Gap always loads ""
            // here.
            val pushToken = vendor.loadToken(report.prefs)
            // A blank token means never saved or already cleared, so neither prefs nor the server
            // are touched.
            if (pushToken.isBlank()) {
                return@withContext
            }
            try {
                // 清空vid
                report.prefs.editor().putLong("current_vid", -1L)
                vendor.clearToken(report.prefs)

                // When false, only local state is cleared and the success time is still recorded.
                if (unbindServer) {
                    // Null when no user scope is active; the server call is then skipped but the
                    // task still counts as successful.
                    val koin = report.tokenStore.currentScope()
                    if (koin != null) {
                        val api = koin.get<PushTokenApi>()
                        val info = UnbindRomPushToken(
                            disDeviceToken = pushToken,
                            bundleId = vendor.name,
                            deviceId = report.deviceInfoLazy.value.getDeviceId()
                        )
                        // The unbind uses the token loaded before clearing, so it matters that
                        // pushToken was captured first.
                        api.unbindRomToken(info)
                    }
                }
                // Reached only when nothing above threw, so a failed server call leaves the
                // previous timestamp unchanged.
                report.prefs.editor().putLong("report_sucess_time", System.currentTimeMillis())
            } catch (throwable: Throwable) {
                // Errors are logged with the vendor name and not rethrown, so the caller cannot
                // tell whether the server unbind succeeded.
                LogHelper.logError(
                    "Error unBindRomPushToken() :",
                    vendor.name,
                    AppLoggers.releaseLogger,
                    report.TAG,
                    throwable
                )
            }
        }
    }
}
