/*
 * Android service that hands its SelveViaStub to every client that binds and logs each start call.
 * Koin lazily injects an AccountManager and a PermissionGate for code that holds the service. Each
 * start command decides from the channel id whether the system should restart the service.
 */
package com.tencent.wehear.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.AppLoggers
import app.central.PermissionGate
import app.channel.ChannelManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SelveViaService : Service(), KoinComponent, LogTagOwner {

    internal val playerHost: AccountManager by inject()

    internal val service: PermissionGate by inject()

    /**
     * Built once per service instance, so every bind returns this same binder.
     */
    val stub = SelveViaStub(this)

    override fun onBind(intent: Intent): IBinder {
        return stub
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        AppLoggers.defaultLogger.i(TAG, "onStart")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int):Int {
        if (intent == null) {
            AppLoggers.defaultLogger.i(TAG,"onStartCommand, but intent is null, return no_sticky, flags:$flags, startId:$startId")
            return START_NOT_STICKY
        }
        super.onStartCommand(intent, flags, startId)
        AppLoggers.defaultLogger.i(TAG, "onStartCommand, flags:$flags, startId:$startId")
        // A negative channel id, such as -1, lets the system drop the service after it is killed.
        // Zero or above keeps it sticky.
        return if (ChannelManager.getChannelId() < 0) START_NOT_STICKY else START_STICKY
    }

}
