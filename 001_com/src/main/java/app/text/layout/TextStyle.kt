/*
 * Holds the text and fill paints plus layout settings for styled text. applyValue routes a key to
 * a field. Negative keys set widths, alignment, size, typeface, colours or lineLimit; any other
 * key is stored in spanValues. restoreStacks resets each key in spanStacks to the bottom value of
 * its stack. The setters keep each field and its paint in step.
 */
package app.text.layout

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.util.SparseArray
import com.facebook.react.views.image.a_2
import java.util.Stack

class TextStyle {
    enum class Alignment {
        LEFT,
        RIGHT,
        CENTER,
        JUSTIFY
    }

    var marginStart = 0
    var marginEnd = 0
    var minWidth = 0
    var maxWidth = 0
    @JvmField
    var typeface: Typeface? = null
    @JvmField
    var fillColor = 0
    @JvmField
    var alignment = Alignment.JUSTIFY
    val textPaint: Paint = a_2.a(true).apply {
        textSize = 14.0f * Resources.getSystem().displayMetrics.scaledDensity
    }
    val fillPaint: Paint = a_2.a(true)
    @JvmField val spanValues = SparseArray<Any?>()
    val spanStacks = SparseArray<Stack<Any>>()
    var maxStackDepth = 10
    var lineLimit = -1

    /**
     * Line height, line gap and paragraph gap in dp, as the type views set them; a line height of
     * -1 leaves each line as tall as its content. The line height is kept in pixels in lineLimit.
     */
    var lineHeightDp = -1
        set(value) {
            field = value
            // Any negative value is stored as -1 in lineLimit, while lineHeightDp keeps the
            // negative value it was given.
            lineLimit = if (value < 0) -1 else dpToPx(value)
        }
    var lineSpaceDp = 0
    var paragraphSpaceDp = 0

    /** The gap between lines of a paragraph, in pixels. */
    val lineSpacing: Int get() = dpToPx(lineSpaceDp)

    /** The gap after a paragraph, in pixels. */
    fun paragraphSpacing(): Int = dpToPx(paragraphSpaceDp)

    /**
     * Rounds half up: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, truncated to 8.
     */
    private fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    @JvmField
    var textSize = textPaint.textSize
    @JvmField
    var textColor = -16777216
    var defaultSize = DEFAULT_SIZE

    companion object {
        /**
         * 36 dp in pixels, truncated; for example, 99 at density 2.75.
         */
        val DEFAULT_SIZE: Int = (36 * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun restoreStacks() {
        val size = spanStacks.size()
        for (i in 0 until size) {
            val stack = spanStacks.valueAt(i)
            if (stack != null && stack.size > 0) {
                // Everything above the bottom element is discarded and the bottom element is
                // applied, so each stack ends up empty.
                while (stack.size > 1) {
                    stack.pop()
                }
                applyValue(spanStacks.keyAt(i), stack.pop())
            }
        }
    }

    fun getIntValue(i: Int): Int {
        val obj = spanValues[i]
        if (obj is Int) {
            return obj
        }
        // Missing keys and non-Int values both read as 0.
        return 0
    }

    val widthLimit: Int get() {
        // Gives the larger of the two, so a maxWidth of 0 with a minWidth of 200 gives 200.
        return if (maxWidth < minWidth) minWidth else maxWidth
    }

    fun applyValue(i: Int, o: Any?) {
        if (i == -17) {
            // Sets lineLimit directly, bypassing lineHeightDp, which keeps its old value.
            lineLimit = o as Int
        } else {
            // Only the typeface key tolerates a value of the wrong type, which becomes null. The
            // other keys throw on a wrong-typed or null value.
            when (i) {
                -7 -> maxWidth = o as Int
                -6 -> minWidth = o as Int
                -5 -> alignment = o as Alignment
                -4 -> setTextSize(o as Float)
                -3 -> setTypeface(o as? Typeface)
                -2 -> setFillColor(o as Int)
                -1 -> setTextColor(o as Int)
                else -> spanValues.put(i, o)
            }
        }
    }

    fun setAlignment(alignment: Alignment) {
        this.alignment = alignment
    }

    fun setFillColor(fillColor: Int) {
        this.fillColor = fillColor
        fillPaint.color = fillColor
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        textPaint.color = textColor
    }

    fun setTextSize(textSize: Float) {
        this.textSize = textSize
        textPaint.textSize = textSize
    }

    fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
        textPaint.typeface = typeface
    }
}
