package app.reactnative.wizard

import app.getLogger2
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.coroutines.launch

/*发事件给 RN：在 ReactNativeService.scope 上启动 SendEventCoroutine，不等待；启动失败只记日志*/
object ReactNativeEventBridge {
    fun sendEvent(name: NamedItem, event: Any, eventName: String = name.name) {
        try {
            ReactNativeService.scope.launch { SendEventCoroutine(event, eventName).send() }
        } catch (e: Throwable) {
            getLogger2().logThrowable("ReactNativeEventBridge", "sendEvent: failed $name $event", e)
        }
    }
}

fun ModelUpdateEvent.sendEvent() = ReactNativeEventBridge.sendEvent(ModelUpdateEvent, this)
