/*
 * Keeps a handler subscribed to one event class on the event bus, on the default dispatcher, only
 * while the owning lifecycle is resumed. ON_RESUME stores the id that subscribe returns, and
 * ON_PAUSE unregisters with it.
 */
package com.tencent.wehear.combo.bus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.bus.EventBus
import dispatch.EventDispatchers

class ShortLifecycleEventObserver<T>(
    private val eventClass: Class<T>,
    private val handler: suspend (T) -> Unit,
    private val errorHandler: ((Throwable) -> Unit)? = null
): LifecycleObserver {
    /**
     * Holds -1 until the first resume. The id from the last resume is what ON_PAUSE passes to
     * unregister.
     */
    private var subscriptionId = -1L

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        EventBus.unregister(
            eventClass,
            subscriptionId
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        subscriptionId = EventBus.subscribe(
            EventDispatchers.DEFAULT, eventClass, handler, errorHandler
        )
    }
}
