package com.tencent.wehear.combo.bus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.bus.EventBus
import dispatch.EventDispatchers

class OneLifecycleEventObserver<T>(
    private val eventClass: Class<T>,
    private val handler: suspend (T) -> Unit,
    private val errorHandler: ((Throwable) -> Unit)? = null
): LifecycleObserver {
    private var subscriptionId = -1L
    private var delivered = false

    // delivers a single event, then drops the subscription
    private val onceHandler: suspend (T) -> Unit = {
        EventBus.unregister(eventClass, subscriptionId)
        delivered = true
        handler(it)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onCreate() {
        // The id is reset on stop, so a start subscribes again after a stop, until an event
        // was delivered.
        if(subscriptionId != -1L || delivered) {
            return
        }
        subscriptionId = EventBus.subscribe(
            EventDispatchers.DEFAULT, eventClass, onceHandler, errorHandler
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDestroy() {
        EventBus.unregister(
            eventClass,
            subscriptionId
        )
        subscriptionId = -1L
    }
}
