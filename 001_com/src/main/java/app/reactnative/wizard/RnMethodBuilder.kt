package app.reactnative.wizard

import kotlinx.serialization.json.JsonObject

/**
 * Settings for one bridge method; isAsync and isSynchronous both start true until a configurer
 * overrides them.
 */
class RnMethodBuilder(val methodName: String) {
    var isEnabled: Boolean = false

    // Only assigned through setHandler.
    var handler: (suspend (JsonObject) -> Any?)? = null
        private set
    var isAsync: Boolean = true
    var isSynchronous: Boolean = true

    fun setHandler(handler: suspend (JsonObject) -> (Any?)) {
        this.handler = handler
    }
}
