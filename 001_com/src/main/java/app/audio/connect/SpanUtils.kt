/*
 * Helpers that append text to a SpannableStringBuilder and style only the appended range. Each
 * wrapper builds one span (click, size-and-colour, or DIN font) and hands it to appendSpans, which
 * does the range work and returns the same builder for chaining.
 */
package app.audio.connect

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import app.skin.SkinAlphaView
import com.qmuiteam.qmui.span.QMUITextSizeSpan
import com.qmuiteam.qmui.span.QMUICustomTypefaceSpan
import com.tencent.wehear.module.font.FontRepo

fun appendClickableSpan(
    sb: SpannableStringBuilder,
    text: CharSequence,
    view: View,
    alpha: Int,
    underline: Boolean,
    onClick: () -> Unit
): SpannableStringBuilder {
    
    // The anonymous subclass routes the span's click to onClick, and underline is set before the
    // span is attached.
    val span = object : SkinAlphaView(view, alpha) {
        override fun onSpanClick(widget: View) {
            onClick()
        }
    }
    span.setIsNeedUnderline(underline)
    return appendSpans(sb, text, span)
}

fun appendTypefaceSpan(
    sb: SpannableStringBuilder, text: CharSequence,
    fontSize: Int, typeface: Typeface, textColor: Int
): SpannableStringBuilder {
    return appendSpans(sb, text, QMUITextSizeSpan(fontSize, textColor, typeface))
}

fun appendDinBoldSpan(
    sb: SpannableStringBuilder, text: CharSequence
): SpannableStringBuilder {
    return appendSpans(sb, text, QMUICustomTypefaceSpan("din-bold", FontRepo.getDinBoldTypeface()))
}

fun appendDinMediumSpan(
    sb: SpannableStringBuilder, text: CharSequence
): SpannableStringBuilder {
    return appendSpans(sb, text, QMUICustomTypefaceSpan("din-medium", FontRepo.getDinMediumTypeface()))
}

fun appendDinRegularSpan(
    sb: SpannableStringBuilder, text: CharSequence
): SpannableStringBuilder {
    return appendSpans(sb, text, QMUICustomTypefaceSpan("din-regular", FontRepo.getDinRegularTypeface()))
}

fun appendSpans(
    sb: SpannableStringBuilder,
    text: CharSequence,
    vararg spans: Any
): SpannableStringBuilder {
    // The start is read before appending: with sb holding "共" (length 1) and text "12", every span
    // covers 1 to 3.
    val length = sb.length
    sb.append(text)
    val newLength = sb.length
    spans.forEach {
       // INCLUSIVE_EXCLUSIVE lets text later inserted at the start join the span, while text
       // appended after it stays unstyled.
       sb.setSpan(it, length, newLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return sb
}
