/*
 * Contract for a named bridge method: a suspending handle turns optional JSON params into a result
 * of type T, covariant so mixed methods fit one list.
 */
package app.reactnative.wizard

import kotlinx.serialization.json.JsonObject

interface BridgeMethod<out T> {
    val name: String
    suspend fun handle(params: JsonObject?): T
}
