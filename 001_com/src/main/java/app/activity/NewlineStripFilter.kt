package app.activity

import android.text.InputFilter
import android.text.Spanned

/** Drops line breaks from typed or pasted text, so the field stays on one logical line. */
class NewlineStripFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val part = source.subSequence(start, end)
        if (part.none { it == '\n' || it == '\r' }) return null
        return part.filterNot { it == '\n' || it == '\r' }
    }
}
