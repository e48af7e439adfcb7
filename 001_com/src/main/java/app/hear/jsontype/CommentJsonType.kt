package app.hear.jsontype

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
