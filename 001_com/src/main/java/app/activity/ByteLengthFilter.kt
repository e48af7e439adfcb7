package app.activity

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps an input within maxLength bytes, counting an ASCII character as one byte and any other
 * character (such as a Chinese one) as two. Typed or pasted text that would pass the limit is cut
 * where it still fits.
 */
class ByteLengthFilter(private val maxLength: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        var available = maxLength - byteLength(dest, 0, dstart) - byteLength(dest, dend, dest.length)
        var i = start
        while (i < end) {
            val cp = Character.codePointAt(source, i)
            val size = if (cp < 0x80) 1 else 2
            if (size > available) break
            available -= size
            i += Character.charCount(cp)
        }
        // null keeps the whole input; otherwise only the part that fits is kept.
        return if (i >= end) null else source.subSequence(start, i)
    }

    private fun byteLength(text: CharSequence, from: Int, to: Int): Int {
        var length = 0
        var i = from
        while (i < to) {
            val cp = Character.codePointAt(text, i)
            length += if (cp < 0x80) 1 else 2
            i += Character.charCount(cp)
        }
        return length
    }
}
