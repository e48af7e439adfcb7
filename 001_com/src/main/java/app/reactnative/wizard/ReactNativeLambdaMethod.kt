/*
 * Adapts a suspending lambda into a bridge method that is built from the given flags.
 */
package app.reactnative.wizard

import kotlinx.serialization.json.JsonObject

class ReactNativeLambdaMethod(
    private val handler: suspend (JsonObject) -> Any?,
    name: String,
    hasJob: Boolean,
    reusable: Boolean,
    cancellable: Boolean,
) : ReactNativeMethod(name, hasJob, reusable, cancellable) {
    override suspend fun handle(req: JsonObject?): Any? {
        // A null request becomes an empty JSON object, so the handler never gets null.
        return handler(req ?: JsonObject(emptyMap()))
    }
}
