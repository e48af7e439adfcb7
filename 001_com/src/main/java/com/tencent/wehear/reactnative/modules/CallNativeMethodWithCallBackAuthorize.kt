/*
 * Starts a code verification through AccountManager and resolves the promise with "succ" 1 or 0
 * when a LoginEvent carrying the same request code arrives. The subscription is set up before
 * verifyCode runs, so the event that call leads to already has a listener.
 */
package com.tencent.wehear.reactnative.modules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import app.bus.EventBus
import app.central.AccountManager
import service.LoginEvent
import kotlinx.coroutines.Dispatchers
import org.koin.core.scope.Scope

suspend fun Scope.authorize(authScope: String, promise: Promise) {
    try {
        EventBus.subscribe(
            Dispatchers.Main,
            LoginEvent::class.java,
            onNext = {
                if (it.requestCode == 10086) {
                    promise.resolve(Arguments.createMap().apply {
                        putInt("succ", if (it.success) 1 else 0)
                    })
                    // Clears the LoginEvent subscriptions so a later login cannot resolve this
                    // promise a second time.
                    EventBus.unregisterAll(LoginEvent::class.java)
                }
            }, onError = {
                promise.reject(it)
                EventBus.unregisterAll(LoginEvent::class.java)
            }
        )
        get<AccountManager>().verifyCode(authScope, 10086)
    } catch (e: Throwable) {
        // Removes the listener if subscribing or verifyCode throws, then rejects.
        EventBus.unregisterAll(LoginEvent::class.java)
        promise.reject(e)
    }
}
