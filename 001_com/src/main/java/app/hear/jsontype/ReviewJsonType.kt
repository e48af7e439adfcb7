/*
 * Registers reviews as an id-based data source. Records go to KindNormalizer with last argument 1,
 * where chat passes 0, and local models to ReviewNormalizeLocalizer.
 */
package app.hear.jsontype

import app.hear.jsontype.IdBasedDataSource
import app.hear.jsontype.KindNormalizer
import app.jsonmodel.LocalId
import app.services.AppComponent

object ReviewJsonType : IdBasedDataSource() {
    override val name: String = "review"

    override fun loadRecord(rowId: LocalId.LongEntityId, fromLocal: Boolean): NormalizeDomain {
        return KindNormalizer(rowId, fromLocal, 1)
    }

    override fun loadLocalModel(store: AppComponent): Localizer {
        return ReviewNormalizeLocalizer(store)
    }
}
