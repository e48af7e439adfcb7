/*
 * A SyncDataSource that does nothing. It ignores registration, and every localize call reports
 * LongEntityId(-1) with no Deferred and isChanged true. resolveObject always returns null.
 */
package app.jsonmodel

import app.datasource.DataSourceScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object NoOpSyncDataSource : SyncDataSource {
    override val scope: CoroutineScope = DataSourceScope

    override fun registerTypes(typeMap: Map<String, Set<DomainId>>) {}
    override suspend fun localize(type: String, id: String, data: JsonObject): LocalizeResult =
        LocalizeResult(LongEntityId(-1), null, true)

    override suspend fun resolveObject(type: String, id: JsonPrimitive, isFetch: Boolean): JsonObject? = null
}
