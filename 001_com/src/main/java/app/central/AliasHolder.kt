package app.central

object AliasHolder {
    class Alias(
        val alias: String,
    )

    /**
     * Starts null until assigned; any caller may replace it.
     */
    var current: Alias? = null
}
