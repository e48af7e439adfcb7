package app.format

object NumberFormatter {

    /**
     * A count in at most the given number of digits: 5 gives "5", and with 2 digits 120 gives
     * "99+".
     */
    fun formatNumberToLimitedDigits(number: Int, digits: Int): String {
        var limit = 1
        repeat(digits) { limit *= 10 }
        return if (number >= limit) "${limit - 1}+" else number.toString()
    }

    /** A count as the lists show it: 12345 gives "1.2w", 9999 gives "9999". */
    fun format(number: Int): String = app.topbar.CountFormatter.formatCount(number)
}
