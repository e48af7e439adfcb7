/*
 * Picks one vendor push SDK for the signed-in user, registers it, and undoes this when flags hide
 * the UI. setup must run before initialize2, which throws otherwise. initialize2 acts only when
 * the user id changes, and tries Mi, HuaWei, OPPO and vivo in that order, each gated by a config
 * flag. The first match wins. The vendor and lastVid fields link the calls. applyFlags reads and
 * clears them to unregister the SDK and queue a server-side unbind through PushReport's scheduler.
 */
package com.tencent.wehear.push

import app.central.userId
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import app.central.SdkInitializer
import app.central.SdkInitializer.SdkConfig
import app.central.UiFlags
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.tencent.wehear.push.gap.StartWorker
import java.util.concurrent.TimeUnit
import of.AppScope
import com.heytap.msp.push.HeytapPushManager
import com.tencent.wehear.push.huawei.deleteToken
import com.tencent.wehear.push.huawei.requestForToken
import com.tencent.wehear.push.oppo.OppoCallbackResultService
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import push.vendor.PushStorage
import push.vendor.PushVendor
import push.vendor.UnbindRomTokenTask

class PushServiceImpl : SdkInitializer, KoinComponent, LogTagOwner {
    private lateinit var pushConfig: SdkConfig

    private lateinit var application: Application

    private val pushReportLazy = lazy {
        get<PushReport>()
    }

    /**
     * Holds the chosen vendor. It stays null until initialize2 picks one, and applyFlags clears it
     * again.
     */
    private var vendor: PushVendor? = null

    /**
     * Holds the user id last registered for. applyFlags resets it to null, so the next initialize2
     * registers again.
     */
    private var lastVid: Long? = null

    override fun setup(application: Application, config: SdkConfig) {
        this.application = application
        this.pushConfig = config

        // Under testMode the vivo client is initialized here, and initialize2 later falls through
        // to vivo under the same flag.
        if (config.testMode) {
            PushClient.getInstance(application).initialize()
        }
    }

    override fun initialize2(context: Context) {
        if (!::application.isInitialized) {
            throw RuntimeException("call init first!")
        }
        val userId = get<AccountManager>().userId
        // A repeat call for the same user is a no-op. When both values are null, this check
        // returns as well.
        if (userId == lastVid) {
            return
        }
        // Signing out without applyFlags leaves lastVid and the vendor as they were.
        if (userId == null) {
            return
        }
        vendor = null
        lastVid = userId
        // WorkManager wakes the app every quarter hour for the signed-in user; StartWorker records each wake-up.
        get<WorkManager>().enqueueUniquePeriodicWork(
            "StartWorker", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<StartWorker>(15, TimeUnit.MINUTES).build(),
        )

        if (pushConfig.debugEnabled) {
            MiPushClient.registerPush(application, pushConfig.appId, pushConfig.channel)
            MiPushClient.enablePush(application)
            vendor = PushVendor.Mi
        }

        // HuaWei is claimed at once, even though the token request runs asynchronously in
        // AppScope.
        if (vendor == null && pushConfig.crashReportEnabled) {
            // 华为设备
            requestHWToken()
            vendor = PushVendor.HuaWei
        }
        if (vendor == null && pushConfig.analyticsEnabled) {
            // oppo
            HeytapPushManager.init(application, true)
            // OPPO is claimed only if the device supports Heytap push. Otherwise the vendor stays
            // null and the vivo check can still run.
            if (HeytapPushManager.isSupportPush(context)) {
                // 支持
                vendor = PushVendor.OPPO
                HeytapPushManager.register(
                    application, pushConfig.userId, pushConfig.deviceId,
                    OppoCallbackResultService()
                )
                HeytapPushManager.requestNotificationPermission()
                HeytapPushManager.resumePush()
            }
        }
        if (vendor == null && pushConfig.testMode) {
            // vivo
            vendor = PushVendor.VIVO
            val client = PushClient.getInstance(application)
            client.turnOnPush(object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    if (state == 0) {
                        val regId: String? = PushClient.getInstance(application).regId
                        AppLoggers.releaseLogger.i("vivoPush", "vivo push open succ, regId = $regId")
                    } else {
                        AppLoggers.releaseLogger.i("vivoPush", "vivo push open failed")
                    }
                }
            })
        }
    }

    private fun requestHWToken() {
        // The request is launched in AppScope and not awaited, so initialize2 returns without
        // waiting for the Huawei token.
        AppScope.appScope.launch { requestForToken(application, pushConfig.region) }
    }

    override fun getSdkVersion(): String {
        // The local copy lets the nullable var be smart-cast. The result looks like "[Mi]" plus
        // the stored token, or "" when no vendor is set.
        val vendor = vendor
        return if (vendor != null) {
            "[${vendor.name}]${vendor.loadToken(prefsLazy.value)}"
        } else {
            ""
        }
    }

    private val prefsLazy = lazy {
        get<PushStorage>()
    }

    override suspend fun applyFlags(flags: UiFlags) {
        // Whenever flags are not visible, notifications are cleared first, even when nothing is
        // registered.
        if (flags.visible) return
        get<Application>().getSystemService(Context.NOTIFICATION_SERVICE)
            .let { it as? NotificationManager }
            ?.cancelAll()
        val sourceVid = flags.enabled
        // 解绑
        if (lastVid == null) {
            return
        }
        lastVid = null
        // Inside run, "this" is the captured vendor, so clearing the field first does not affect
        // the branch below.
        vendor?.run {
            vendor = null
            when (this) {
                PushVendor.HuaWei -> {
                    AppScope.appScope.launch(
                        block = { deleteToken(application, pushConfig.region) },
                    )
                }
                PushVendor.Mi -> MiPushClient.unregisterPush(application)
                PushVendor.OPPO -> HeytapPushManager.unRegister()
                PushVendor.VIVO -> {
                    PushClient.getInstance(application).turnOffPush(object : IPushActionListener {
                        override fun onStateChanged(state: Int) {
                            // success or failed
                        }
                    })
                }
                else -> {
                    AppLoggers.releaseLogger.i(
                        TAG,
                        "unknown bundle $this",
                    )
                }
            }
            // The job name matches the one bindRomPushToken uses, so an unbind and a pending bind
            // for the same user and vendor share one slot. With no user, the return exits
            // applyFlags.
            pushReportLazy.value.let { report ->
                val userId = report.tokenStore.userId ?: return
                report.scheduler.cancelPreviousThenRun(
                    name = "RomPushToken-$userId-${this.name}",
                    block = UnbindRomTokenTask(
                        vendor = this,
                        report = report,
                        unbindServer = sourceVid,
                    )::run,
                )
            }
        }
    }
}
