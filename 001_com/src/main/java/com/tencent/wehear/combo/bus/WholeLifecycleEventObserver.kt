/*
 * Keeps a handler subscribed to one event class on the event bus, on the default dispatcher, from
 * ON_CREATE to ON_DESTROY of the owning lifecycle. ON_CREATE stores the id that subscribe returns
 * for the unregister call in ON_DESTROY.
 */
package com.tencent.wehear.combo.bus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.bus.EventBus
import dispatch.EventDispatchers

class WholeLifecycleEventObserver<T>(
    private val eventClass: Class<T>,
    private val handler: suspend (T) -> Unit,
    private val errorHandler: ((Throwable) -> Unit)? = null
): LifecycleObserver {
    private var subscriptionId = -1L

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        subscriptionId = EventBus.subscribe(
            EventDispatchers.DEFAULT, eventClass, handler, errorHandler
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        EventBus.unregister(
            eventClass,
            subscriptionId
        )
    }
}
