/*
 * Registers chat as an id-based data source whose records are handled by KindNormalizer and whose
 * local model is an UnsupportedTypeSource built from the app component.
 */
package app.hear.jsontype

import app.hear.jsontype.IdBasedDataSource
import app.hear.jsontype.KindNormalizer
import app.jsonmodel.LocalId
import app.services.AppComponent
import app.hear.jsontype.UnsupportedTypeSource

object ChatJsonType : IdBasedDataSource() {
    override val name: String = "chat"

    override fun loadRecord(rowId: LocalId.LongEntityId, fromLocal: Boolean): NormalizeDomain {
        // Shares KindNormalizer with ReviewJsonType. Only the last argument differs, 0 here.
        return KindNormalizer(rowId, fromLocal, 0)
    }

    override fun loadLocalModel(store: AppComponent): Localizer {
        return UnsupportedTypeSource(store)
    }
}
