/*
 * Formats counts: below 10000 as plain digits, otherwise as ten-thousands rounded down to one
 * decimal plus w, so 12345 gives 1.2w and 10000 gives 1w.
 */
package app.topbar

import java.math.RoundingMode
import java.text.DecimalFormat

object CountFormatter {
    @JvmField
    val decimalFormat = DecimalFormat("#.#").apply {
        roundingMode = RoundingMode.FLOOR
    }

    @JvmStatic
    fun formatCount(count: Int): String {
        return if (count >= 10000) {
            (decimalFormat.format(count / 10000f) + "w")
        } else {
            count.toString()
        }
    }
}
