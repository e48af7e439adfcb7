/*
 * Handles one value with the observer, then unregisters it by event class and subscription id.
 */
package app.bus

import com.tencent.wehear.combo.bus.OneLifecycleEventObserver

internal class ObserverWrapperCoroutine(
    private val observer: OneLifecycleEventObserver<Any?>
) {
    suspend operator fun invoke(t: Any?) {
        observer.handler(t)
        EventBus.instance.unregister(observer.eventClass, observer.subscriptionId)
    }
}
