package com.tencent.wehear.push

import app.activity.LogTagOwner
import app.central.AppLoggers
import kotlinx.coroutines.launch
import of.AppScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import push.vendor.PushStorage
import push.vendor.PushVendor

/**
 * Keeps the vendor push token kept in the "gap" push storage bound on the server.
 */
class GapManager : KoinComponent, LogTagOwner {

    /**
     * Sends the stored vendor token to the server again. With force, the last success time is
     * forgotten first, so the rebind interval of PushReport (measured on the wall clock, which a
     * time or timezone change moves) cannot skip it.
     */
    fun resync(force: Boolean) {
        val storage = get<PushStorage>()
        val vendor = PushVendor.values().firstOrNull { it.loadToken(storage).isNotEmpty() }
        if (vendor == null) {
            AppLoggers.releaseLogger.i(TAG, "resync: no vendor token stored")
            return
        }
        if (force) {
            storage.editor().putLong("report_sucess_time", 0L)
        }
        val token = vendor.loadToken(storage)
        AppScope.appScope.launch {
            get<PushReport>().bindRomPushToken(token, vendor)
        }
    }
}
