/*
 * Hook that post-processes a record's JSON after it is read, given the store and an optional
 * batch.
 */
package app.hear.jsontype

import app.jsonmodel.StringLocalId
import data.store.LevelDbStore
import data.store.BatchWriter
import kotlinx.serialization.json.JsonObject

interface NormalizeAction {

    suspend fun normalize(
        store: LevelDbStore,
        session: BatchWriter?,
        localId: StringLocalId,
        json: JsonObject
    ): JsonObject

}
