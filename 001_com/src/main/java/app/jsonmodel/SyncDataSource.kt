/*
 * Contract in which registerTypes maps type names to DomainId sets, localize yields a
 * LocalizeResult, resolveObject may return null, and scope supplies a CoroutineScope.
 */
package app.jsonmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal interface SyncDataSource {
    fun registerTypes(typeMap: Map<String, Set<DomainId>>)
    suspend fun localize(type: String, id: String, data: JsonObject): LocalizeResult
    val scope: CoroutineScope
    suspend fun resolveObject(type: String, id: JsonPrimitive, isFetch: Boolean): JsonObject?
}
