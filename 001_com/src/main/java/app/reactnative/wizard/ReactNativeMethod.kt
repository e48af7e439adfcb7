/*
 * Base for bridge methods. Each call builds a resolver from the current coroutine context, runs
 * handle on its params, and resolves with the result or rejects with the error thrown. invokeReuse
 * routes handle through a per-method ReusedTaskCache in the given scope.
 */
package app.reactnative.wizard

import app.bridge.createResolver
import app.cache.ReusedTaskCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.coroutineContext

abstract class ReactNativeMethod(
    val methodName: String,
    val hasJob: Boolean,
    val reusable: Boolean,
    val cancellable: Boolean,
) : BridgeMethod<Any?> {
    override val name: String
        get() = methodName

    private val resultFlow = ReusedTaskCache<JsonObject, Any?>(methodName, 0L)

    suspend fun invokeDirectly() {
        val resolver = createResolver(coroutineContext)
        // Catching Throwable means every failure, cancellation included, goes to rejectWith.
        try {
            resolver.resolveWith(handle(resolver.params))
        } catch (e: Throwable) {
            resolver.rejectWith(e)
        }
    }

    suspend fun invokeReuse(scope: CoroutineScope) {
        val resolver = createResolver(coroutineContext)
        try {
            resolver.resolveWith(resultFlow.execute(resolver.params, scope, ::handle))
        } catch (e: Throwable) {
            resolver.rejectWith(e)
        }
    }
}
