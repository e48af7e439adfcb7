package app.text.segment

import android.graphics.drawable.Drawable

/** Images that stand in for pieces of text: a code point, a char, a pair, or a text code like "[微笑]". */
interface SegmentIconProvider {
    fun getDrawable(code: Int): Drawable?

    fun getDrawable(char: Char): Drawable?

    fun getDrawable(first: Int, second: Int): Drawable?

    fun getDrawable(text: CharSequence): Drawable?
}
