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

    // delivers a single event, then drops the subscription
    private val onceHandler: suspend (T) -> Unit = {
        EventBus.unregister(eventClass, subscriptionId)
        handler(it)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onCreate() {
        // The id is never reset, so after the first subscribe, later starts (even after a stop or
        // a delivered event) never subscribe again.
        if(subscriptionId != -1L) {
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
    }
}
