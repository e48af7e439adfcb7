/*
 * Adapts JsonType for types keyed by long ids. Ids are parsed as Long. The two final factories
 * forward to the abstract loaders: one casts the id, the other takes the store from the coroutine
 * context.
 */
package app.hear.jsontype

import app.db.adapter.requireHearDatabase
import app.jsonmodel.LocalId
import app.jsonmodel.LongEntityId
import app.services.AppComponent
import kotlin.coroutines.coroutineContext

/**
 * Base class for data types whose ids are [LongEntityId]s.
 */
@Suppress("unused")
abstract class IdBasedDataSource : JsonType() {
    abstract fun loadRecord(id: LongEntityId, hasLocalExtra: Boolean): NormalizeDomain

    abstract fun loadLocalModel(store: AppComponent): Localizer

    override fun parseId(id: String): LocalId {
        // A non-numeric id throws NumberFormatException from toLong.
        return LongEntityId(id.toLong())
    }

    /**
     * Only a LongEntityId gets past this cast.
     */
    final override fun createHandler(id: LocalId, hasLocalExtra: Boolean): NormalizeDomain {
        return loadRecord(id as LongEntityId, hasLocalExtra)
    }

    final override suspend fun createLocalizer(): Localizer {
        return loadLocalModel(coroutineContext.requireHearDatabase())
    }
}
