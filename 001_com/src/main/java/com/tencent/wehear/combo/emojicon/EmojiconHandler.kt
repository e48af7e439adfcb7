package com.tencent.wehear.combo.emojicon

import android.content.Context
import android.text.Spannable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import app.emoji.EmojiTable
import app.emoji.EmojiDrawableProvider
import app.text.segment.Segmenter
import app.text.segment.SkinIcon
import app.text.segment.TextSegmenter

/**
 * Turns the emoji codes in a text, such as "[微笑]", into image spans of the emoji drawables
 * that EmojiTable maps them to. Codes with no drawable stay as text.
 * It also builds the text parser of views that show names and comments: emoji codes become their
 * images, and words break as in the default parser. One parser is built and shared.
 */
object EmojiconHandler {
    @Volatile
    private var emojiParser: Segmenter? = null

    fun getEmojiTextParser(context: Context): Segmenter =
        emojiParser ?: synchronized(this) {
            emojiParser ?: SkinIcon(
                EmojiDrawableProvider(context.applicationContext),
                TextSegmenter.getInstance().wordBreakChecker
            ).also { emojiParser = it }
        }

    /**
     * emojiSize is the drawable's edge in pixels; with useSystemDefault set the text is left as
     * it is. alignment is DynamicDrawableSpan's ALIGN_BOTTOM or ALIGN_BASELINE (-1 means bottom);
     * verticalOffset moves the drawable down by that many pixels.
     */
    @JvmStatic
    fun addEmojis(
        context: Context,
        text: Spannable,
        emojiSize: Int,
        textSize: Int,
        verticalOffset: Int,
        alignment: Int,
        useSystemDefault: Boolean,
    ) {
        if (useSystemDefault) return
        // Spans set by an earlier pass are dropped first, so the text is not spanned twice.
        text.getSpans(0, text.length, EmojiImageSpan::class.java).forEach { text.removeSpan(it) }
        val size = if (emojiSize > 0) emojiSize else textSize
        val align = if (alignment == DynamicDrawableSpan.ALIGN_BASELINE) alignment else DynamicDrawableSpan.ALIGN_BOTTOM
        var start = text.indexOf('[')
        while (start >= 0) {
            val end = text.indexOf(']', start + 1)
            if (end < 0) break
            val resId = EmojiTable.indexOfEmoji(text.substring(start, end + 1))
            val drawable = resId?.let { ContextCompat.getDrawable(context, it) }
            if (drawable != null) {
                drawable.setBounds(0, verticalOffset, size, size + verticalOffset)
                text.setSpan(EmojiImageSpan(drawable, align), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = text.indexOf('[', end + 1)
            } else {
                start = text.indexOf('[', start + 1)
            }
        }
    }

    private class EmojiImageSpan(drawable: android.graphics.drawable.Drawable, align: Int) : ImageSpan(drawable, align)
}
