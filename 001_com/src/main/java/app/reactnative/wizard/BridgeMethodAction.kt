package app.reactnative.wizard

import kotlinx.serialization.json.JsonObject

/**
 * A bridge method JS calls without a callback: the registry files it under asyncMethods and the
 * interceptor runs it and drops its result.
 */
interface BridgeMethodAction : BridgeMethod<Unit> {
    suspend fun invokeRequest(params: JsonObject)
}

/** A bridge method whose result goes back to a JS promise: the registry's eventMethods. */
typealias BridgeEventMethod = ReactNativeMethod
