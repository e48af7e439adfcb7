package app.hear.jsontype

import app.hear.jsontype.CommentNormalizer as CommentRecord
import app.hear.jsontype.CommentUpdater as CommentLocalizer
import app.hear.jsontype.IdBasedDataSource as ActionBase
import app.jsonmodel.LocalId
import app.services.AppComponent

/**
 * Unlike chat and review, records load as CommentRecord.
 */
object CommentJsonType : ActionBase() {
    override val name: String = "comment"

    override fun loadRecord(rowId: LocalId.LongEntityId, fromLocal: Boolean): NormalizeDomain {
        return CommentRecord(rowId, fromLocal)
    }

    override fun loadLocalModel(store: AppComponent): Localizer {
        return CommentLocalizer(store)
    }
}
