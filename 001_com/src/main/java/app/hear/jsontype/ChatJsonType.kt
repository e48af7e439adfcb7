package app.hear.jsontype

import app.hear.jsontype.IdBasedDataSource as ActionBase
import app.hear.jsontype.KindNormalizer as ReviewRecord
import app.jsonmodel.LocalId
import app.services.AppComponent
import app.hear.jsontype.UnsupportedTypeSource as ChatLocalizer

object ChatJsonType : ActionBase() {
    override val name: String = "chat"

    override fun loadRecord(rowId: LocalId.LongEntityId, fromLocal: Boolean): NormalizeDomain {
        // Shares ReviewRecord with ReviewJsonType. Only the last argument differs, 0 here.
        return ReviewRecord(rowId, fromLocal, 0)
    }

    override fun loadLocalModel(store: AppComponent): Localizer {
        return ChatLocalizer(store)
    }
}
