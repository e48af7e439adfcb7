/*
 * Reports a vendor ROM push token to the server for the signed-in user. bindRomPushToken reads the
 * last reported token, user id and success time from PushStorage, and skips the report when
 * nothing has changed recently. Otherwise it calls PushTokenApi up to twice on the IO dispatcher.
 * The scheduler, tokenStore and prefs are public because PushServiceImpl reuses them, under the
 * same job name, to queue an unbind.
 */
package com.tencent.wehear.push

import app.central.userId
import app.central.currentAccount
import android.util.Log
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import app.central.IdentityProvider
import of.ConcurrencyShare
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import push.vendor.PushConstants
import push.vendor.PushStorage
import push.vendor.PushTokenApi
import push.vendor.PushVendor

class PushReport: KoinComponent, LogTagOwner {
    private val tokenStoreLazy = lazy {
        get<AccountManager>()
    }

    private val prefsLazy = lazy {
        get<PushStorage>()
    }

    internal val deviceInfoLazy = lazy {
        get<IdentityProvider>()
    }

    /**
     * Runs the bind and unbind jobs under shared names built from the user id and vendor.
     */
    val scheduler = ConcurrencyShare()

    val tokenStore by tokenStoreLazy

    val prefs by prefsLazy

    suspend fun bindRomPushToken(pushToken: String, vendor: PushVendor) {
        // With no signed-in user, nothing is reported.
        val userId = tokenStore.userId ?: return
        scheduler.cancelPreviousThenRun(
            name = "RomPushToken-$userId-${vendor.name}",
            block = {
                withContext(Dispatchers.IO) {
                    val lastToken = vendor.loadToken(prefs)
                    val lastVid = prefs.prefs().getLong("current_vid", 0L)
                    val sucessTime = prefs.prefs().getLong("report_sucess_time", 0L)
                    val now = System.currentTimeMillis()
                    Log.d(TAG, "bindRomPushToken: last{$lastVid, $lastToken, $sucessTime}, now{$userId, $pushToken, $now}, ${PushConstants.REBIND_INTERVAL_MILLIS}")
                    // 改变了才用重新绑定
                    if (lastToken == pushToken && lastVid == userId) {
                        if (sucessTime == 0L || now - sucessTime > PushConstants.REBIND_INTERVAL_MILLIS) {
                            // do nothing
                        } else {
                            return@withContext
                        }
                    }
                    val deviceId = deviceInfoLazy.value.getDeviceId()
                    // This gives at most two attempts, and the loop stops early if the coroutine
                    // is cancelled. A failure is logged, then retried once. If both attempts fail,
                    // nothing is saved, so the next call tries again.
                    for (i in 0..1) {
                        if (!isActive) break
                        try {
                            tokenStore.currentAccount
                                ?.get<PushTokenApi>()
                                ?.bindRomToken(
                                    BindRomPushToken(
                                        deviceToken = pushToken,
                                        bundleId = vendor.name,
                                        deviceId = deviceId,
                                    )
                                )
                            // These values, together with the token saved below, are what the skip
                            // check above compares on the next call.
                            prefs.editor().putLong("current_vid", userId)
                            prefs.editor().putLong("report_sucess_time", System.currentTimeMillis())
                            AppLoggers.releaseLogger.i(
                                TAG,
                                "RomPush ${vendor.name} bind token success, pushToken = $pushToken; deviceId = $deviceId"
                            )
                            vendor.saveToken(pushToken, prefs)
                            return@withContext
                        } catch (tr: Throwable) {
                            AppLoggers.releaseLogger.e(
                                TAG,
                                "Error bindRomPushToken(): ${vendor.name}",
                                tr
                            )
                        }
                    }
                }
            },
        )
    }
}
