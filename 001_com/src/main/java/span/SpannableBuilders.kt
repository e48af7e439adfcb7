package span

import android.text.SpannableStringBuilder
import android.view.View

/**
 * Receiver forms of the span appenders in app.audio.connect, for builders filled inside apply {}.
 */
fun SpannableStringBuilder.appendDinMediumSpan(text: CharSequence): SpannableStringBuilder =
    app.audio.connect.appendDinMediumSpan(this, text)

fun SpannableStringBuilder.appendDinBoldSpan(text: CharSequence): SpannableStringBuilder =
    app.audio.connect.appendDinBoldSpan(this, text)

fun SpannableStringBuilder.appendDinRegularSpan(text: CharSequence): SpannableStringBuilder =
    app.audio.connect.appendDinRegularSpan(this, text)

fun SpannableStringBuilder.appendClickableSpan(
    text: CharSequence,
    view: View,
    alpha: Int,
    underline: Boolean,
    onClick: () -> Unit
): SpannableStringBuilder = app.audio.connect.appendClickableSpan(this, text, view, alpha, underline, onClick)

fun SpannableStringBuilder.appendSpans(text: CharSequence, vararg spans: Any): SpannableStringBuilder =
    app.audio.connect.appendSpans(this, text, *spans)
