package app.reactnative.wizard

import app.getLogger2
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Calls from the data source to the host's listen-history handler, which answers in JSON.
 * The host sets handler; while none is set a call answers null ("no reply").
 */
object OistoryBridge {
    @Volatile
    var handler: (suspend (method: String, params: JsonObject) -> JsonElement?)? = null

    suspend fun callRn(method: String, params: JsonObject): JsonElement? {
        val h = handler
        if (h == null) {
            getLogger2().w("OistoryBridge", "callRn: no handler for $method")
            return null
        }
        return h(method, params)
    }
}
