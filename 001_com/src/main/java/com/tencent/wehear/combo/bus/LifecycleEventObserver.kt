/*
 * Keeps a handler subscribed to one event class on the event bus, on the default dispatcher, while
 * the owning lifecycle is started. ON_START stores the id that subscribe returns, and ON_STOP
 * unregisters with that id.
 */
package com.tencent.wehear.combo.bus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.bus.EventBus
import dispatch.EventDispatchers

class LifecycleEventObserver<T>(
    private val eventClass: Class<T>,
    private val handler: suspend (T) -> Unit,
    private val errorHandler: ((Throwable) -> Unit)? = null
): LifecycleObserver {
    /**
     * Holds -1 until the first start. It is not reset after stop.
     */
    private var subscriptionId = -1L

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        subscriptionId = EventBus.subscribe(
            EventDispatchers.DEFAULT, eventClass, handler, errorHandler
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        EventBus.unregister(
            eventClass,
            subscriptionId
        )
    }
}
