package app.central

object AliasHolder {
    class Alias(
        val alias: String,
    ) {
        val name: String get() = alias
    }

    /**
     * Unset until the Application assigns it at start; any caller may replace it.
     */
    lateinit var processType: Alias
}
