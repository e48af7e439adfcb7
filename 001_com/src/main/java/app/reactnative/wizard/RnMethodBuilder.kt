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

    /** The same as setHandler, in the form the function-reference registrars use. */
    fun method(handler: suspend (JsonObject) -> Any?) = setHandler(handler)

    /** A handler that takes the params decoded as its request class. */
    @JvmName("setTypedHandler")
    inline fun <reified Req, Resp> setHandler(noinline handler: suspend (Req) -> Resp) {
        setHandler { body: JsonObject -> handler(body.asData<Req>()) }
    }
}

typealias MethodBuilder = RnMethodBuilder
