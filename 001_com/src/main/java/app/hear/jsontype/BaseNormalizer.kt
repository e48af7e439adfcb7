/*
 * Builds a model's JSON from database rows. parseJson needs a HearDatabase in the coroutine
 * context and returns null when there is no local row. Otherwise it decodes the optional local
 * extra JSON and looks up a remote row from the local one. It asks the subclass for a patch built
 * from the local row alone, or from both rows. The local id and the extra block are then added to
 * whichever patch was built.
 */
package app.hear.jsontype

import app.db.adapter.HearDatabase
import app.db.adapter.requireHearDatabase
import app.jsonmodel.AppJson
import app.jsonmodel.LongEntityId
import app.jsonmodel.parseJson
import app.jsonmodel.plusObject
import app.logger
import com.tencent.weread.ds.hear.normalize.LocalIdAndExtraDataPatch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.coroutineContext

abstract class BaseNormalizer<L, R>(override val id: LongEntityId, val hasLocalExtra: Boolean) : NormalizeDomain {

    final override suspend fun parseJson(): JsonObject? {
        val hearDatabase = coroutineContext.requireHearDatabase()
        val localData = loadLocal(hearDatabase) ?: return null

        val localJson = if (hasLocalExtra) {
            // A malformed extra string is logged and treated as absent, so the rest of the parse
            // still completes.
            extractLocalJson(localData)?.let {
                try {
                    it.parseJson().jsonObject
                } catch (e: Throwable) {
                    logger.error("NormalizeDomain", "decodeLocalExtraData: failed $it", e)
                    null
                }
            }
        } else {
            null
        }

        val localPatch = LocalIdAndExtraDataPatch(id.value.toString(), localJson)

        // The remote row is looked up through the local row, so loadLocal must run first.
        val remoteData = loadRemote(hearDatabase, localData)
        val data = if (remoteData == null) {
            buildPatch(hearDatabase, localData)
        } else {
            buildPatchWithRemote(hearDatabase, localData, remoteData)
        }
        return data.plusObject(AppJson.encodeToJsonElement(localPatch).jsonObject)
    }

    abstract fun extractLocalJson(localData: L): String?

    abstract fun loadLocal(store: HearDatabase): L?

    abstract fun loadRemote(store: HearDatabase, localData: L): R?

    abstract fun buildPatch(store: HearDatabase, localData: L): JsonObject

    abstract fun buildPatchWithRemote(store: HearDatabase, localData: L, remote: R): JsonObject
}
