/*
 * Each instance wraps one payload and event name; send suspends, so it must run in a coroutine,
 * and it can wait there until eventChannel has room.
 */
package app.reactnative.wizard

import app.getLogger2
import app.jsonmodel.AppJson
import app.jsonmodel.toDisplayString
import app.reactnative.wizard.BridgeMethodRegistry.BridgeEvent
import app.json.JsonUtils
import kotlinx.serialization.json.JsonObject

/*把事件转成 JSON，再转成 WritableMap 并带上 subevent 名，发到 eventChannel；失败只记日志*/
class SendEventCoroutine(private val payload : Any,private val eventName : String) {
    suspend fun send() {
        try {
            // A JsonObject payload is used as is; anything else is encoded with AppJson.DEFAULT
            // first.
            val json : JsonObject = if(payload is JsonObject) payload else {
                JsonUtils.getJsonObject(AppJson.DEFAULT.encodeToElement(payload))
            }
            getLogger2().e("ReactNativeBridge","sendEvent: $eventName ${json.toDisplayString()}")
            val map = JsonBridge.toWritableMap(json).apply { putString("subevent", eventName) }
            // BridgeEvent keeps the original payload alongside the converted map.
            BridgeMethodRegistry.eventChannel.send(BridgeEvent(payload,map))
        } catch (tr: Throwable) {
            getLogger2().logThrowable("ReactNativeBridge", "sendEvent: failed $eventName $payload", tr)
        }
    }
}
