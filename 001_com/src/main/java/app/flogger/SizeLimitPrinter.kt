package app.flogger

/**
 * Once the file grows past [maxBytes], it is cut back to its newest [keepRatio] part, so
 * 50_000_000 with 0.75 keeps the last 37_500_000 bytes.
 */
class SizeLimitPrinter(
    private val printer: SizedPrinter,
    private val maxBytes: Long,
    private val keepRatio: Double
) : SizedPrinter by printer {
    override fun println(level: Int, tag: String?, message: String?, t: Throwable?) {
        printer.println(level, tag, message, t)
        if (printer.size() > maxBytes) {
            printer.keepLast((maxBytes * keepRatio).toLong())
        }
    }
}
