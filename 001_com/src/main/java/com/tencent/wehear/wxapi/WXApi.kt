/*
 * Creates the WeChat Open SDK API for the Koin-provided Application and registers the app with it.
 * It registers again whenever WeChat broadcasts its refresh action. The broadcast receiver is kept
 * in the companion object, so each new instance replaces the previous instance's receiver. The
 * instance also acts as the SDK's log sink, forwarding every level to the app's default logger.
 */
package com.tencent.wehear.wxapi

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.central.AppLoggers
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.utils.ILog
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class WXApi: ILog, KoinComponent {

    /**
     * Resolved from Koin during construction, so Koin must already be started when this class is
     * built.
     */
    val application: Application = get()
    val logger = AppLoggers.getDefaultLogger()
    val api: IWXAPI = WXAPIFactory.createWXAPI(application, WXEntryActivity.APP_ID, true) .apply {
        registerApp(WXEntryActivity.APP_ID)
    }

    init {
        // The receiver is static and outlives its instance. Unregistering the old one first keeps
        // repeated construction from stacking registrations.
        refreshReceiver?.let { application.unregisterReceiver(it) }
        refreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Re-registering on every refresh broadcast keeps the app ID registered with
                // WeChat after it announces a refresh.
                api.registerApp(WXEntryActivity.APP_ID)
            }
        }
        application.registerReceiver(refreshReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        // Routes the SDK's internal logging through the ILog overrides below.
        api.setLogImpl(this)
    }

    override fun d(tag: String, msg: String) {
        logger.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        logger.e(tag, msg)
    }

    override fun i(tag: String, msg: String) {
        logger.i(tag, msg)
    }

    override fun v(tag: String, msg: String) {
        logger.v(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        logger.w(tag, msg)
    }

    companion object {
        private var refreshReceiver: BroadcastReceiver? = null
    }
}
