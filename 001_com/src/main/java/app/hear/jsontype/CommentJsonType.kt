/*
 * Registers comments as an id-based data source. Each record is handled by a CommentNormalizer
 * built from the row id and fromLocal flag, and local models are written by a CommentUpdater over
 * the app component.
 */
package app.hear.jsontype

import app.hear.jsontype.CommentNormalizer
import app.hear.jsontype.CommentUpdater
import app.hear.jsontype.IdBasedDataSource
import app.jsonmodel.LocalId
import app.services.AppComponent

/**
 * Unlike chat and review, records load as CommentNormalizer.
 */
object CommentJsonType : IdBasedDataSource() {
    override val name: String = "comment"

    override fun loadRecord(rowId: LocalId.LongEntityId, fromLocal: Boolean): NormalizeDomain {
        return CommentNormalizer(rowId, fromLocal)
    }

    override fun loadLocalModel(store: AppComponent): Localizer {
        return CommentUpdater(store)
    }
}
