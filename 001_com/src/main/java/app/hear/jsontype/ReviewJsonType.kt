package app.hear.jsontype

object ReviewJsonType : ActionBase() {
    override val name: String = "review"

    override fun loadRecord(rowId: LocalId.LongEntityId, fromLocal: Boolean): NormalizeDomain {
        // Same record class as ChatJsonType, with 1 instead of 0.
        return ReviewRecord(rowId, fromLocal, 1)
    }

    override fun loadLocalModel(store: AppComponent): Localizer {
        return ReviewNormalizeLocalizer(store)
    }
}
