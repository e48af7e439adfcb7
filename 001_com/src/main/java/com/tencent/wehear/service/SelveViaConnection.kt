/*
 * Binds to SelveViaService as soon as it is constructed and hands the resulting SelveVia interface
 * to a Callback. hostInterface holds the interface from onServiceConnected until a disconnect or
 * dead binding clears it and reports onFailed. If bindService returns false or throws, the
 * connection is unbound at once. Callers release the binding with unbindFromService.
 */
package com.tencent.wehear.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.activity.LogTagOwner
import app.selvevia.SelveVia
import app.central.AppLoggers

class SelveViaConnection(private val context: Context, callback: Callback): LogTagOwner {
    var hostInterface: SelveVia? = null
        private set

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        // Called when the connection with the service is established
        override fun onServiceConnected(
            className: ComponentName,
            service: IBinder
        ) {
            hostInterface = SelveVia.SelveViaStub.asInterface(service)
            callback.onReceived(hostInterface!!)
        }

        // Called when the connection with the service disconnects unexpectedly
        override fun onServiceDisconnected(className: ComponentName?) {
            hostInterface = null
            callback.onFailed()
        }

        // Called when the service is totally dead
        override fun onBindingDied(name: ComponentName?) {
            hostInterface = null
            callback.onFailed()
        }
    }

    init {
        val intent = Intent()
        intent.setComponent(ComponentName(context.applicationContext, SelveViaService::class.java))
        val bindFlags = Context.BIND_AUTO_CREATE
        // BIND_AUTO_CREATE starts the service if it is not running. An exception from bindService
        // is logged and treated as a failed bind.
        val isBinding = try {
            context.bindService(intent, serviceConnection, bindFlags)
        } catch (e: Exception) {
            AppLoggers.debugLogger.e(TAG, "Failed binding to service " + intent.component, e)
            false
        }
        if (!isBinding) {
            unbindFromService()
        }
    }

    fun unbindFromService() {
        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException, which is
            // logged here. This lets a second call, or a call after a failed bind, pass without
            // crashing.
            context.unbindService(serviceConnection)
        } catch (e: IllegalArgumentException) {
            AppLoggers.debugLogger.e(TAG, "unbindService failed", e)
        }
        hostInterface = null
    }

    interface Callback {
        fun onReceived(value: SelveVia)

        fun onFailed()
    }

}
