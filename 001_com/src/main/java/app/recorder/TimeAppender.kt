package app.recorder

import android.text.SpannableStringBuilder
import span.appendDinMediumSpan

/**
 * Appends time text to a builder with the DIN medium span, for the adapter's labels.
 */
object TimeAppender : (SpannableStringBuilder, String) -> Unit {

    override fun invoke(builder: SpannableStringBuilder, timeText: String) {
        builder.appendDinMediumSpan(timeText)
    }
}
