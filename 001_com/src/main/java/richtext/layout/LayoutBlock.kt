/*
 * Base of the layout blocks: each holds a slice of text, its measured box and position, and links
 * to its neighbors in a doubly linked list kept in start order. Style changes are attached as type
 * lists and actions. saveState pushes the current value of each start type onto the style's
 * per-type stack and runs the actions, and restoreState pops each end type back. Every measure,
 * draw or effect pass is wrapped in that save and restore. Subclasses supply measure, which must
 * call setMetrics, and drawContent.
 */
package richtext.layout

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import app.text.layout.LayoutAction
import app.text.layout.TextStyle
import java.util.Stack

abstract class LayoutBlock(val text: CharSequence, val start: Int, val end: Int) {

    var prev: LayoutBlock? = null
    var next: LayoutBlock? = null

    var type = 0
    /**
     * Only mode 0 lets draw call drawContent; other values skip the content but still save and
     * restore the style state.
     */
    var mode = 0

    var width = 0
    var height = 0

    var x = 0
    @JvmField var y = 0

    var baseline = 0

    /**
     * Extra space after the box; getRight counts it, so the background and the top and bottom
     * edges cover it, but the right edge does not.
     */
    var trailing = 0

    var startTypes: MutableList<Int>? = null
    var endTypes: MutableList<Int>? = null
    var listeners: MutableList<LayoutAction>? = null

    val textLength = text.length

    var head: LayoutBlock? = null
    var tail: LayoutBlock? = null

    var punctuationType = 0

    // 1 closing 2 opening
    init {
        // Only single-character text is classed: a comma gives 1, an opening bracket gives 2, and
        // anything else stays 0. Both searches need the arrays sorted by the companion first.
        if (text.length == 1) {
            if (closingPunctuation.binarySearch(text[0]) >= 0) {
                punctuationType = 1
            } else if (openingPunctuation.binarySearch(text[0]) >= 0) {
                punctuationType = 2
            }
        }
    }

    /**
     * Each type goes into both the start and end lists, so every value that saveState pushes is
     * popped by restoreState. A null type list adds only the action.
     */
    fun addAction(types: List<Int>?, action: LayoutAction) {
        types?.forEach {
            (startTypes ?: ArrayList<Int>().also { list -> startTypes = list }).add(it)
            (endTypes ?: ArrayList<Int>().also { list -> endTypes = list }).add(it)
        }
        (listeners ?: ArrayList<LayoutAction>().also { list -> listeners = list }).add(action)
    }

    // region Commands

    fun applyEffects(style: TextStyle) {
        (listeners?.size ?: 0).let { count ->
            if (count > 0) {
                // Runs the listeners through saveState and at once pops the pushed types back
                // through restoreState; nothing is measured or drawn in between.
                saveState(style)
                restoreState(style)
            }
        }
    }

    fun layout(env: TextStyle) {
        saveState(env)
        measure(env)
        restoreState(env)
    }

    fun draw(env: TextStyle, canvas: Canvas) {
        saveState(env)
        if (mode == 0) {
            drawContent(env, canvas)
        }
        restoreState(env)
    }

    // endregion

    abstract fun measure(style: TextStyle)

    abstract fun drawContent(style: TextStyle, canvas: Canvas)

    /**
     * Links this block by start into the list headed by child and returns the head. If this starts
     * before child, it becomes the head. Otherwise it goes before the first node with a larger
     * start, so equal starts land after the existing ones: with starts 0, 5, 10 and this at 7, it
     * goes between 5 and 10 and 0 stays head. If this is already in the list, nothing changes.
     */
    fun insertSorted(child: LayoutBlock): LayoutBlock {
        if (child == this) return child
        if (start < child.start) {
            child.prev = this
            this.next = child
            return this
        }

        var r = child
        var n = r.next
        while (n != null) {
            if (n == this) return child
            if (n.start > start) {
                r.next = this
                n.prev = this
                this.prev = r
                this.next = n
                return child
            }
            r = n
            n = n.next
        }
        r.next = this
        prev = r
        next = null
        return child
    }

    /**
     * Unlinks this block only when it has no start or end types, so blocks that carry style
     * changes stay in the list. Returns the head to use next: the following node if this was the
     * head, otherwise newHead unchanged; a null newHead gives null.
     */
    fun removeNode(newHead: LayoutBlock?): LayoutBlock? {
        if (newHead == null)
            return null
        val startEmpty = startTypes.isNullOrEmpty()
        val endEmpty = endTypes.isNullOrEmpty()
        if (startEmpty && endEmpty) {
            val prev = this.prev
            val next = this.next
            if (prev != null) {
                prev.next = next
                this.prev = null
            }
            if (next != null) {
                next.prev = prev
                this.next = null
            }
            return if (newHead == this) next else newHead
        } else {
            return newHead
        }
    }

    fun setMetrics(width: Int, height: Int, baseline: Int) {
        this.width = width
        this.height = height
        this.baseline = baseline
    }

    fun drawBackground(style: TextStyle, canvas: Canvas) {
        if (style.fillColor != Color.TRANSPARENT) {
            canvas.drawRect(x.toFloat(), y.toFloat(), getRight().toFloat(), (y + height).toFloat(), style.fillPaint)
        }
    }

    fun drawDecorations(style: TextStyle, canvas: Canvas) {
        // edge paint is cached in the span values under key -16
        var paint = style.spanValues[-16] as Paint? ?: Paint(Paint.ANTI_ALIAS_FLAG).also { paint ->
            style.spanValues[-16] = paint
        }

        // left edge
        if (style.getIntValue(-14) > 0) {
            // Each edge reads a width key and a color key; a width of 0 or less skips that edge.
            paint.color = style.getIntValue(-15)
            canvas.drawRect(
                    x.toFloat(),
                    y.toFloat(),
                    (x + style.getIntValue(-14)).toFloat(),
                    (y + height).toFloat(),
                    paint
            )
        }
        // top edge
        if (style.getIntValue(-8) > 0) {
            paint.color = style.getIntValue(-9)
            canvas.drawRect(
                    x.toFloat(),
                    y.toFloat(),
                    getRight().toFloat(),
                    (y + style.getIntValue(-8)).toFloat(),
                    paint
            )
        }
        // right edge
        if (style.getIntValue(-10) > 0) {
            paint.color = style.getIntValue(-11)
            // The right edge ends at x + width, without trailing, while the top and bottom edges
            // extend to getRight.
            canvas.drawRect(
                    (x + width - style.getIntValue(-10)).toFloat(),
                    y.toFloat(),
                    (x + width).toFloat(),
                    (y + height).toFloat(),
                    paint
            )
        }
        // bottom edge
        if (style.getIntValue(-12) > 0) {
            paint.color = style.getIntValue(-13)
            canvas.drawRect(
                    x.toFloat(),
                    (y + height - style.getIntValue(-12)).toFloat(),
                    getRight().toFloat(),
                    (y + height).toFloat(),
                    paint
            )
        }
    }

    /**
     * The listed style fields are pushed directly, and any other type pushes its spanValues entry,
     * which may be null. Listeners run after the pushes, so the pushed values are what later undo
     * their changes.
     */
    fun saveState(style: TextStyle) {
        startTypes?.forEach { type ->
            val stack = style.spanStacks[type] ?: Stack<Any>().also { style.spanStacks[type] = it }
            when (type) {
                -7 -> stack.push(style.typeface)
                -6 -> stack.push(style.textSize)
                -5 -> stack.push(style.textColor)
                -2 -> stack.push(style.fillColor)
                -4 -> stack.push(style.lineLimit)
                -3 -> stack.push(style.minWidth)
                -1 -> stack.push(style.widthLimit)
                -17 -> stack.push(style.alignment)
                else -> {
                    stack.push(style.spanValues[type])
                }
            }
        }
        listeners?.forEach { action ->
            action.applyTo(style)
        }
    }

    /**
     * Each popped value goes to applyValue; a missing or empty stack only logs, so an unbalanced
     * type leaves the style as it is.
     */
    fun restoreState(style: TextStyle) {
        endTypes?.forEach { type ->
            val st = style.spanStacks[type]
            if (st != null && st.isNotEmpty()) {
                style.applyValue(type, st.pop())
            } else {
                Log.d("TypeEnvironment", "restore (type = $type)with a empty stack.")
            }
        }
    }

    fun getRight(): Int {
        return x + width + trailing
    }

    override fun toString(): String {
        return text.toString()
    }

    companion object {

        val closingPunctuation = charArrayOf(
                ',',
                '.',
                ';',
                ']',
                '>',
                ')',
                '?',
                '\"',
                '\'',
                '!',
                ':',
                '}',

                // In hans
                '\u300D',// right corner bracket
                '\uFF0C',// ,
                '\u3002',// .
                '\uFF1B',// ;
                '\u3001',// ideographic comma
                '\u3011',// ]
                '\u300B',// >
                '\uFF09',// )
                '\uFF1F',// ?
                '\u201D',// right double quote
                '\uFF01',// !
                '\uFF1A',// :
                '\u300F' // }
        )

        val openingPunctuation = charArrayOf(
                '(',
                '<',
                '[',
                '{',

                // In hans
                '\u201C',// left double quote
                '\u300C',
                '\u300E',
                '\uFF08',// (
                '\u300A' // <
        )

        /**
         * The companion sorts the arrays when the class is first used, before any instance init
         * runs, which is what the binarySearch calls rely on.
         */
        init {
            closingPunctuation.sort()
            openingPunctuation.sort()
        }
    }

}
