/*
 * Routes ROM push events from a vendor to handler objects carried inside each PushMessage. Clicks
 * and received notifications both launch on the application scope and walk the message's assigned
 * fields through an EntityWriter. On a click, each field value that is a PushMessageHandler is
 * called; on receipt, each PushMessageReceiver2 is called, and errors in either path are caught
 * and logged. The receive path first turns the raw string into a message with parseMessage, which
 * uses the injected Moshi. Silent messages go to RomSilentMessageHandler together with this
 * instance.
 */
package com.tencent.wehear.push

import android.app.Application
import app.bus.EventBus
import app.central.AccountManager
import app.central.AppLoggers
import app.central.LogEntry
import app.central.PermissionGate
import com.squareup.moshi.Moshi
import com.tencent.wehear.push.message.PushMessage
import com.tencent.wehear.push.message.PushMessageTypeAdapter
import of.AppScope
import app.data2.EntityWriter
import app.data2.PersistableEntity
import app.push.handler.PushMessageHandler
import app.push.handler.PushMessageReceiver2
import kotlinx.coroutines.launch
import app.activity.LogTagOwner
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import push.vendor.PushVendor
import push.vendor.RomSilentMessageHandler

class PushMsgHandler : KoinComponent, LogTagOwner {
    private val application: Application by inject()
    private val moshi: Moshi by inject()
    /**
     * A lazy holder, so the PermissionGate is resolved from Koin only on the first .value read in
     * the receive path.
     */
    internal val pushService = inject<PermissionGate>()

    /**
     * The str argument is posted to the EventBus as a LogEntry before the handlers run.
     */
    fun handleRomNotificationClick(vendor: PushVendor, pushMsg: PushMessage, str: String) {
        // Returns to the caller at once; the account wait and handler calls run later in the
        // coroutine.
        AppScope.appScope.launch {
            // Wait for the login check; a failure is only logged.
            try {
                // Handlers run only after this completes or fails, so they run even if the account
                // check throws.
                get<AccountManager>().observeAccount().await()
            } catch (e: Throwable) {
                AppLoggers.defaultLogger().i(TAG, "check login failed.")
            }
            try {
                EventBus.post(LogEntry(str))
                // Every assigned field of the message that is a handler gets the click.
                pushMsg.writeAssignedFieldTo(object : EntityWriter {
                    override fun <T> putValue(entity: PersistableEntity?, key: String?, name: String?, value: T, type: Class<T>) {
                        // Fields holding other types or null are ignored, so a message with no
                        // handler fields does nothing beyond the log post.
                        if (value != null && value is PushMessageHandler) {
                            value.handle(pushMsg, vendor)
                        }
                    }

                    override fun onVersionChange(version: Int) {
                    }

                    override fun onStart() {
                    }
                })
            } catch (e: Throwable) {
                AppLoggers.releaseLogger.e(TAG, "error to handle notification click", e)
            }
        }
    }

    fun handleRomNotificationMessageReceive(vendor: PushVendor, message: String?) {
        // A null or blank payload is dropped without parsing or launching anything.
        if (!message.isNullOrBlank()) {
            // Parsing runs on the caller's thread, outside the coroutine's try, so a null result
            // returns early and a parse exception reaches the caller.
            val pushMessage = parseMessage(message) ?: return
            AppScope.appScope.launch {
                try {
                    // Every assigned field of the message that is a receiver gets the message.
                    pushMessage.writeAssignedFieldTo(object : EntityWriter {
                        override fun <T> putValue(entity: PersistableEntity?, key: String?, name: String?, value: T, type: Class<T>) {
                            if (value != null && value is PushMessageReceiver2) {
                                // The permission state is read once per receiver, at the moment
                                // that receiver is called.
                                value.receive(pushMessage, pushService.value.isGranted(), vendor)
                            }
                        }

                        override fun onVersionChange(version: Int) {
                        }

                        override fun onStart() {
                        }
                    })
                } catch (e: Throwable) {
                    AppLoggers.releaseLogger.e(TAG, "error to handle notification receive", e)
                }
            }
        }
    }

    fun handleRomSilentMessage(message: PushMessage, vendor: PushVendor) {
        // A new RomSilentMessageHandler is built for each message and given this handler.
        RomSilentMessageHandler(message, this, vendor).handle()
    }

    fun parseMessage(message: String?): PushMessage? {
        if (message.isNullOrBlank()) {
            return null
        }
        // A new type adapter is built on each call; nullSafe makes a JSON null payload return null
        // instead of throwing.
        return PushMessageTypeAdapter(moshi).nullSafe().fromJson(message)
    }
}
