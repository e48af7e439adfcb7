package app.text.layout

import androidx.core.util.Pools
import richtext.layout.EmptyBlock
import richtext.layout.HyphenBlock
import richtext.layout.LayoutBlock
import richtext.layout.TextBlock
import java.util.LinkedList
import kotlin.math.max
import util.LayoutMath

/**
 * One laid-out line, pooled through POOL, so recycle resets every field and restores hidden
 * element modes.
 */
class LineBox {
    /**
     * left offset of the line
     */
    var offsetX = 0

    /**
     * Top offset of the line
     */
    var top = 0

    /**
     * Line total width
     */
    var width = 0

    /**
     * Width of the content of the line
     */
    var contentWidth = 0

    /**
     * height of the line
     */
    var maxAscent = 0

    /**
     * the width used for alignment, the whole width for justified text
     */
    var measuredWidth = 0

    /**
     * modes of hidden elements, restored when the line is drained or recycled
     */
    var savedHeights: HashMap<LayoutBlock, Int>? = null

    /**
     * holds layout blocks for this line
     */
    val elements = LinkedList<LayoutBlock>()

    /**
     * add an element to the line.
     *
     * this also updates the content width
     * this also updates the line height
     */
    fun addElement(element: LayoutBlock) {
        elements.add(element)
        contentWidth += element.width
        // maxAscent is the tallest element so far, e.g. heights 12, 18 and 14 give 18.
        maxAscent = max(maxAscent, element.height)
    }

    /**
     * Moves the trailing elements which must not end the line
     * out of it, looking back at most [TextStyle.maxStackDepth] elements
     *
     * @return the elements moved to the next line, so that those
     * can be re-layout
     */
    fun trimTrailingElements(
        style: TextStyle,
        trimTrailingSpaces: Boolean
    ): List<LayoutBlock>? {
        val size = elements.size
        // With no elements, or trimming turned off, the line is left untouched and null is
        // returned.
        if (size == 0 || !trimTrailingSpaces) {
            return null
        }
        var index = size - 1
        val last = elements[index]
        val lastHead = last.tail
        val leftOverElements = LinkedList<LayoutBlock>()
        when {
            last.type == 0 -> {
                if ((last.punctuationType == 2) ||
                    ((lastHead != null) && (lastHead.punctuationType == 1))
                ) {
                    elements.removeAt(index)
                    leftOverElements.add(last)
                }
            }
            last.type == 3 && lastHead != null && lastHead.punctuationType != 1 -> {
                // stays on this line
            }
            last.type == 1 -> {
                elements.removeAt(index)
                leftOverElements.add(last)
            }
            else -> {
                leftOverElements.add(last)
                elements.removeAt(index)
                index--
                var minIndex = index - style.maxStackDepth
                if (minIndex <= 0) {
                    minIndex = 0
                }
                var removed = true
                while (true) {
                    if (index <= minIndex) {
                        removed = false
                        break
                    }
                    val element = elements[index]
                    val type = element.type

                    // a line can end before an element of type 0 or 3
                    if (type == 0 ||
                        type == 3
                    ) {
                        break
                    }
                    if (element.punctuationType == 3) {
                        // try to add a hyphen
                        val hypen = HyphenBlock()
                        hypen.layout(style)

                        var leftOverWidth = 0
                        for (block in leftOverElements) {
                            leftOverWidth += block.width
                        }

                        // The hyphen is added only when the moved elements are at least as wide,
                        // so the content width never ends up larger than before.
                        if (leftOverWidth >= hypen.width) {
                            addElement(hypen)
                            break
                        } else {
                            // Inserting at the front keeps leftOverElements in source order, so
                            // adding them back restores the line exactly.
                            leftOverElements.add(0, element)
                            elements.removeAt(index)
                        }
                    } else {
                        leftOverElements.add(0, element)
                        elements.removeAt(index)
                    }
                    index--
                }
                if (!removed) { // no place to break found, just add them back
                    // contentWidth was never reduced on this path, so it still matches the
                    // elements.
                    elements.addAll(leftOverElements)
                    return null
                }
            }
        }
        if (leftOverElements.isEmpty()) {
            return null
        }
        // Only moved elements are subtracted; an added hyphen was already counted through
        // addElement.
        for (element in leftOverElements) {
            contentWidth -= element.width
        }
        return leftOverElements
    }

    /**
     * Checks if line ends with an [EmptyBlock]
     */
    fun endsWithBreak(): Boolean = (elements.isNotEmpty()) && (elements[elements.size - 1] is EmptyBlock)

    fun alignElements(
        style: TextStyle,
        isTruncated: Boolean,
        isLastLine: Boolean
    ) {

        if (elements.isEmpty()) {
            return
        }

        val lastElement = elements[elements.size - 1]

        // a trailing single space of a truncated line is hidden (mode 1)
        // and not counted in the content width
        if (isTruncated && lastElement is TextBlock && lastElement.textLength == 1 && lastElement.text[0] == ' ') {
            val oldHeight = lastElement.mode

            // Only a space not yet in mode 1 is hidden and subtracted, so aligning again does not
            // shrink contentWidth twice.
            if (1 != oldHeight) {

                if (1 != oldHeight) {
                    var saved = savedHeights

                    if (saved == null) {
                        saved = HashMap()
                        savedHeights = saved
                    }

                    // The previous mode is kept so that drainElements, recycle or
                    // restoreSavedHeights can put it back.
                    saved[lastElement] = oldHeight
                    lastElement.mode = 1
                }

                contentWidth -= lastElement.width
            }
        }

        measuredWidth = contentWidth

        val alignment = style.alignment
        /** the extra pixels added before each counted element */
        var leftOverWidth: Int = 0

        /** the last occurred offset */
        var at = offsetX

        when (alignment) {
            TextStyle.Alignment.CENTER -> at = LayoutMath.alignOffset(width, measuredWidth, 2, at)
            TextStyle.Alignment.RIGHT -> at = at + width - measuredWidth
            TextStyle.Alignment.JUSTIFY -> {
                val remaining = width - measuredWidth
                // the last line and a line ending with a break are only
                // stretched when the gap is smaller than the default size
                if ((!isLastLine && !endsWithBreak()) || remaining < style.defaultSize) {
                    var chunks = 0
                    for (index in 1 until elements.size) {
                        val element = elements[index]
                        if ((element.mode != 1) &&
                            ((element.type == 0) ||
                                (element.type == 1))
                        ) {
                            chunks++
                        }
                    }

                    if (chunks > 0) {
                        // Integer division: 10 spare pixels over 3 gaps gives 3 each, and the last
                        // pixel stays unused at the end.
                        leftOverWidth = remaining / chunks
                        measuredWidth = width
                    }
                }
            }
            else -> {}
        }

        for (index in elements.indices) {
            val element = elements[index]

            if ((index > 0) &&
                ((element.type == 0) || (element.type == 1))
            ) {
                at += leftOverWidth

                // The previous element records in trailing the gap inserted after it.
                elements[index - 1].trailing = leftOverWidth
            }

            element.x = at

            /* align the element vertically */
            element.y = LayoutMath.alignOffset(maxAscent, element.height, 2, top)

            at += element.width
        }
    }

    /**
     * Drains all the elements from current line
     */
    fun drainElements(): List<LayoutBlock> {
        // A copy is returned, so clearing elements leaves the result intact; offsetX, top and
        // width are kept.
        val drained = ArrayList(this.elements)
        elements.clear()
        restoreSavedHeights()

        // reset all variables
        contentWidth = 0
        maxAscent = 0
        measuredWidth = 0

        return drained
    }

    /**
     * Recycles the current instance of [LineBox]
     */
    fun recycle() {
        offsetX = 0
        top = 0
        width = 0

        contentWidth = 0
        maxAscent = 0
        measuredWidth = 0

        elements.clear()
        restoreSavedHeights()

        // The instance must not be used after this; SimplePool throws if it is released while
        // already pooled.
        POOL.release(this)
    }

    fun restoreSavedHeights() {
        savedHeights?.apply {
            for (block in keys) {

                get(block)?.apply {
                    block.mode = this
                }
            }

            // Clearing means each saved mode is restored only once.
            clear()
        }
    }

    companion object {

        /**
         * At most 16 lines are kept; further releases are dropped.
         */
        val POOL = Pools.SimplePool<LineBox>(16)
    }
}
