// Stand-in for QMUI type's EmojiEditText (com.qmuiteam:type), which is not served: an EditText
// that shows the emoji codes its text parser finds (e.g. "[微笑]") as images of the emoji size,
// while the text itself keeps the codes.
package com.qmuiteam.qmui.type.view

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.text.layout.SpannedText
import app.text.segment.Segmenter
import richtext.layout.DrawableBlock

open class EmojiEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    private var textParser: Segmenter? = null

    /** The text as last parsed into blocks (emoji codes as image blocks), or null. */
    var parsedText: SpannedText? = null
        private set
    private var emojiSize = 0
    private var updating = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                if (!updating) {
                    applyEmojiSpans(s)
                }
            }
        })
    }

    fun setTextParser(parser: Segmenter?) {
        textParser = parser
        text?.let { applyEmojiSpans(it) }
    }

    /** The emoji image size in pixels; 0 sizes them to the text. */
    fun setEmojiSize(size: Int) {
        emojiSize = size
        text?.let { applyEmojiSpans(it) }
    }

    private fun applyEmojiSpans(text: Editable) {
        updating = true
        try {
            text.getSpans(0, text.length, EmojiSpan::class.java).forEach { text.removeSpan(it) }
            val parsed = textParser?.segment(text.toString())
            parsedText = parsed
            if (parsed == null) return
            val size = if (emojiSize > 0) emojiSize else lineHeight
            var block = parsed.headNode
            while (true) {
                if (block is DrawableBlock) {
                    val drawable = block.drawable.constantState?.newDrawable()?.mutate() ?: block.drawable
                    drawable.setBounds(0, 0, size, size)
                    text.setSpan(EmojiSpan(drawable), block.end, block.end + block.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                block = block.tail ?: break
            }
        } finally {
            updating = false
        }
    }

    private class EmojiSpan(drawable: android.graphics.drawable.Drawable) : ImageSpan(drawable, ALIGN_BOTTOM)
}
