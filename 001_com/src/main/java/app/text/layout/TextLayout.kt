package app.text.layout

import android.graphics.Canvas
import android.text.TextUtils
import richtext.layout.EmptyBlock
import richtext.layout.GroupBlock
import richtext.layout.HyphenBlock
import richtext.layout.LayoutBlock
import richtext.layout.TextBlock
import richtext.layout.TextRun
import java.util.LinkedList
import kotlin.math.max

class TextLayout {
    var fitsWithinLines = false

    /** Whether the whole text is laid out past the line limit; the same flag as fitsWithinLines. */
    var isContentAlwaysScrollable: Boolean
        get() = fitsWithinLines
        set(value) {
            fitsWithinLines = value
        }

    /** where the text is truncated when it exceeds the line limit  */
    var ellipsize: TextUtils.TruncateAt? = null

    var leadingMargin = 0

    /** The text source, we are to layout  */
    var textSource: SpannedText? = null

    /** total lines laid out  */
    var laidOutLines = 0

    /** the max lines */
    var maxLines = Int.MAX_VALUE

    var ellipsisText: String? = null

    var trimTrailingSpaces = true

    val lines = ArrayList<LineBox>()

    /**
     * Checks if the limit is already put. This includes
     * [truncationIndex] & [maxLines]
     *
     * @return true if limit is reached
     * false otherwise
     */
    val isLimitReached: Boolean
        get() {
            // START and MIDDLE need the overflowing lines laid out, so only END or no ellipsize
            // stops layout at the limit.
            if ((lines.size >= effectiveMaxLines()) && (!fitsWithinLines)) {
                val ellipsize = ellipsize
                if ((ellipsize == null) || (ellipsize == TextUtils.TruncateAt.END)) {
                    return true
                }
            }

            return false
        }

    var truncationIndex = Int.MAX_VALUE

    fun updateTruncationIndex(
        style: TextStyle,
        currentSize: Int,
        trimNumbering: Boolean
    ) {
        // Set at most once per layout, since layoutText resets it to Int.MAX_VALUE.
        if ((trimNumbering) && (truncationIndex == Int.MAX_VALUE)) {
            val indentSize = style.marginEnd

            // Compares the bottom of the committed line with marginEnd: with marginEnd 100, a
            // bottom of 120 excludes that line and a bottom of exactly 100 keeps it.
            if (currentSize > indentSize) {
                truncationIndex = lines.size-1
            } else if (currentSize == indentSize) {
                truncationIndex = lines.size
            }
        }
    }

    /**
     * Obtains a new line, for layout
     *
     *
     * x offset is 0
     * y offset is [top]
     * width is the style's [TextStyle.marginStart]
     */
    fun obtainLine(
        style: TextStyle,
        next: LayoutBlock?,
        top: Int,
        trimNumbering: Boolean
    ): LineBox {
        // A pooled line comes back from recycle with zeroed widths and no elements.
        val line = (LineBox.POOL.acquire()) ?: LineBox()
        val xOffset = style.marginStart - 0
        line.offsetX = 0
        line.top = top
        line.width = xOffset
        return line
    }

    fun draw(canvas: Canvas, env: TextStyle) {
        // Restored here as in layoutText, so drawing applies effects from the same starting
        // stacks.
        env.restoreStacks()
        var lineBox: LineBox?
        for (index in lines.indices) {
            lineBox = lines[index]
            for (element in lineBox.elements) {
                element.draw(env, canvas)
            }
        }
    }

    fun computeHeight(): Int {
        if (lines.isEmpty()) {
            return 0
        }
        val line = lines[lines.size - 1]
        // Bottom of the last line; the spacing after it is not included.
        return line.top + line.maxAscent
    }

    /**
     * gets the effective limit of max lines
     */
    fun effectiveMaxLines(): Int {
        // E.g. maxLines 5 with truncationIndex 3 gives 3.
        return maxLines.coerceAtMost(truncationIndex)
    }

    /**
     * If ellipsize is enabled, it will place that text block
     * into the laid out lines
     */
    fun ellipsizeLines(
        style: TextStyle,
        overrideLast: Boolean
    ) {
        // With exactly the limit and no overflow, as when layout ran to the end, the lines are
        // left as they are.
        if (lines.isEmpty() ||
            (lines.size < effectiveMaxLines()) ||
            ((lines.size == effectiveMaxLines()) && (!overrideLast))
        ) {
            return
        }

        if (ellipsize == TextUtils.TruncateAt.END) {
            // remove all lines from the end which goes above the limit
            while (lines.size > effectiveMaxLines()) {
                val line = lines[lines.size - 1]
                lines.remove(line)
                // Dropped lines go back to the pool.
                line.recycle()
            }

            // the last line keeps as many elements as fit
            // before the '...' and the ellipsis text
            if (lines.isNotEmpty()) {
                val lastLine = lines[lines.size - 1]
                val availableWidth = lastLine.width

                val ellipsis = TextBlock("...", -1, -1)
                ellipsis.addAction(null) { obj: TextStyle -> obj.restoreStacks() }
                ellipsis.layout(style)

                // E.g. a width of 200, '...' of 20 and an argument of 30 leave 150 for content.
                var widthLimit = availableWidth - ellipsis.width

                var ellipsisArgs: LayoutBlock? = null
                if (ellipsisText != null && ellipsisText!!.isNotEmpty()) {
                    val textArg = TextRun(ellipsisText!!, -1, -1)
                    textArg.addAction(arrayListOf(-1, -2, -3, -13, -12), IndentAction(this))
                    ellipsisArgs = textArg
                    textArg.layout(style)
                    widthLimit -= textArg.width
                }

                // Elements are re-added from the start, stopping at the first one that does not
                // fit; otherwise only hidden modes are restored.
                if (lastLine.contentWidth >= widthLimit) {
                    val last = lastLine.drainElements()
                    for (element in last) {
                        if (element.width <= widthLimit) {
                            lastLine.addElement(element)
                            widthLimit -= element.width
                        } else {
                            break
                        }
                    }
                } else {
                    lastLine.restoreSavedHeights()
                }

                // add our ellipsize text and realign
                lastLine.addElement(ellipsis)
                if (ellipsisArgs != null) {
                    lastLine.addElement(ellipsisArgs)
                }

                lastLine.alignElements(style, true, true)

                // justify the arg at the right
                if (ellipsisArgs != null) {
                    // Overrides the aligned position so the argument sits flush with the line's
                    // right edge.
                    ellipsisArgs.x = lastLine.offsetX + lastLine.width - ellipsisArgs.width
                }
            }
        } else if (ellipsize == TextUtils.TruncateAt.START) {
            style.restoreStacks()

            // keep the last lines and move them to the top
            val kept = ArrayList<LineBox>()

            // E.g. 7 lines with a limit of 3 keep lines 4 to 6, shifted up by line 4's top.
            val startLine = lines.size - effectiveMaxLines()

            val offset = lines[startLine].top
            for (index in startLine..<lines.size) {
                lines[index].top -= offset
                kept.add(lines[index])
            }
            lines.clear()
            lines.addAll(kept)

            val ellipsis = TextBlock("...", -1, -1)
            ellipsis.addAction(null, BreakAction())
            ellipsis.layout(style)

            // elements still to be placed, starting with the ellipsis
            val leftOvers = LinkedList<LayoutBlock>()

            // The ellipsis leads, and elements flow forward from line to line through leftOvers.
            leftOvers.add(ellipsis)

            for (index in lines.indices) {
                val line = lines[index]

                // rearrange elements
                val maxWidth = line.width

                leftOvers.addAll(line.drainElements())

                while (leftOvers.isNotEmpty()) {
                    val next = leftOvers.peek()

                    if (next == null) {
                        leftOvers.poll()
                        continue
                    }

                    // A break always ends the line, even with room left.
                    if (next is EmptyBlock) {
                        leftOvers.poll()
                        line.addElement(next)
                        next.applyEffects(style)
                        break
                    } else if (next is HyphenBlock) {
                        // Hyphens are dropped, since the lines are broken anew here.
                        leftOvers.poll()
                        continue
                    }

                    // Overflow
                    if ((line.contentWidth + next.width) > maxWidth) {
                        break
                    }

                    // else, add the element
                    leftOvers.poll()

                    line.addElement(next)
                    next.applyEffects(style)
                }

                line.trimTrailingElements(style, trimTrailingSpaces)
                line.alignElements(style, true, false)

                if (leftOvers.isEmpty()) {
                    break
                }
            }
        } else if (ellipsize == TextUtils.TruncateAt.MIDDLE) {
            // the first half of the lines is kept from the top, the rest
            // from the bottom; the middle line gets the '...' in its center

            style.restoreStacks()

            val sourceLinesClone = ArrayList(lines)
            lines.clear()

            val ellipsis = TextBlock("...", -1, -1)
            ellipsis.layout(style)

            val limit = effectiveMaxLines()

            // the number of lines kept from the top, for odd
            // limits the top part is the larger one
            val initLines = if ((limit % 2 == 0)) limit / 2 else (limit + 1) / 2

            // copy first half lines
            for (index in 0 until initLines) {
                lines.add(sourceLinesClone[index])
            }

            // The last top line is the middle one, e.g. limit 5 keeps lines 0 to 2 and line 2
            // takes the ellipsis.
            val mid = sourceLinesClone[initLines - 1]
            val availableWidth = mid.width

            val queue = LinkedList(mid.drainElements())

            // refill the middle line up to half of its width, leaving room for the ellipsis
            while (!queue.isEmpty()) {
                val next = queue.peek()

                if (next == null) {
                    queue.poll()
                    continue
                }

                // Overflow over middle
                if (!((mid.contentWidth + next.width) <= (availableWidth / 2f - ellipsis.width / 2))) {
                    break
                }

                queue.poll()

                mid.addElement(next)
                next.applyEffects(style)
            }

            // add our ellipsis in
            ellipsis.layout(style)
            mid.addElement(ellipsis)

            // first of the lines kept from the bottom
            val firstTailLine = sourceLinesClone.size - limit + initLines

            // the lines to refill end at the first one ending with a break, or at the last line
            var lastTailLine = sourceLinesClone.size - 1
            // Scanning downward leaves the lowest break line; e.g. 12 lines with limit 7 keep
            // lines 9 to 11 as the tail, and only line 10 is checked.
            for (index in sourceLinesClone.size - 2 downTo firstTailLine + 1) {
                if (sourceLinesClone[index].endsWithBreak()) {
                    lastTailLine = index
                }
            }

            for (index in initLines..lastTailLine) {
                // Lines after lastTailLine keep their elements; those drained here join mid's
                // leftovers in order.
                queue.addAll(sourceLinesClone[index].drainElements())
            }

            // refill the bottom lines from the end of the queue
            for (index in lastTailLine downTo firstTailLine) {
                val line = sourceLinesClone[index]
                while (!queue.isEmpty()) {
                    val last = queue.peekLast()

                    if (last == null || last is EmptyBlock || last is HyphenBlock) {
                        queue.pollLast()
                        continue
                    }

                    if ((line.contentWidth + last.width) > line.width) {
                        break
                    }

                    queue.pollLast()
                    // Prepending bypasses addElement, so width and height are updated by hand.
                    line.elements.add(0, last)
                    line.contentWidth += last.width
                    line.maxAscent = max(line.maxAscent, last.height)
                }
            }

            // the elements from the end of the queue which still fit into the middle line
            val remainingSourceLines =
                LinkedList<LayoutBlock>()

            var tailWidth = 0
            while (!queue.isEmpty()) {
                val last = queue.peekLast()

                if (last == null || last is EmptyBlock || last is HyphenBlock) {
                    queue.pollLast()
                    continue
                }

                // These tail elements are sized against mid.width together with what mid already
                // holds.
                if ((mid.contentWidth + tailWidth + last.width) > mid.width) {
                    break
                }

                queue.pollLast()

                remainingSourceLines.add(0, last)
                tailWidth += last.width
            }

            // the source nodes of the skipped elements are collapsed into a group
            val from = queue.peekFirst()
            val to = queue.peekLast()

            var parent = this.textSource!!.lastNode

            if (from != null && to != null) {
                val body = ArrayList<LayoutBlock>()

                // The walk from lastNode along tail expects ascending start values; it stops at
                // the first node past to.
                while (parent != null) {
                    if ((parent.start) > to.start) {
                        break
                    }

                    if ((parent.start) >= from.start) {
                        body.add(parent)
                    }
                    parent = parent.tail
                }

                if (body.size > 0) {
                    val e = GroupBlock(body)
                    e.applyEffects(style)
                    mid.addElement(e)
                }
            }

            // the remaining elements are added
            for (block in remainingSourceLines) {
                block.applyEffects(style)
                mid.addElement(block)
            }

            // trim our line which is now finalized
            mid.trimTrailingElements(style, trimTrailingSpaces)
            // mid counts as the last line only when no lines follow the top part.
            mid.alignElements(style, true, initLines == sourceLinesClone.size)

            // place the bottom lines below the middle line
            var bottom = mid.top + mid.maxAscent
            var previous = mid
            for (index in firstTailLine until sourceLinesClone.size) {
                val line = sourceLinesClone[index]

                if (sourceLinesClone[index - 1].endsWithBreak()) {
                    // The gap is at least the line limit minus the previous line's ascent.
                    line.top = bottom + max(style.paragraphSpacing(), style.lineLimit - previous.maxAscent)
                } else {
                    line.top = bottom + max(style.lineSpacing, style.lineLimit - previous.maxAscent)
                }
                bottom = line.top + line.maxAscent
                previous = line

                for (block in line.elements) {
                    block.applyEffects(style)
                }

                line.trimTrailingElements(style, trimTrailingSpaces)
                line.alignElements(style, true, index == sourceLinesClone.size - 1)
                lines.add(line)
            }
        }
    }

    /**
     * Performs the layout
     */
    fun layoutText(env: TextStyle, isTruncated: Boolean) {
        // Reset so a limit from the previous layout does not cap this one.
        truncationIndex = Int.MAX_VALUE

        env.restoreStacks()

        // recycle all
        for (line in lines) {
            line.recycle()
        }
        lines.clear()

        val source = this.textSource

        if (source == null) {
            return
        }

        //start from head
        var current: LayoutBlock? = source.headNode

        //prepare top
        var top = 0

        /** adds the line and moves [top] below it */
        fun commitLine(line: LineBox, endsWithBreak: Boolean) {
            lines.add(line)
            // With a line limit, each line takes at least that height and only breaks add spacing;
            // e.g. a limit of 40 with ascent 30 moves top by 40.
            val lineLimit = env.lineLimit
            if (lineLimit != -1) {
                top += max(lineLimit, line.maxAscent)
                // Checked before spacing is added, so the gap does not count against marginEnd.
                updateTruncationIndex(env, top, isTruncated)
                if (endsWithBreak) {
                    top += env.paragraphSpacing()
                }
            } else {
                top += line.maxAscent
                updateTruncationIndex(env, top, isTruncated)
                top += if (endsWithBreak) env.paragraphSpacing() else env.lineSpacing
            }
        }

        /** the line in which all current elements are residing */
        var line: LineBox = obtainLine(env, current, top, true)

        while (current != null) {
            current.layout(env)

            if (current is EmptyBlock) {
                // a line break ends the line
                line.addElement(current)
                line.alignElements(env, true, false)
                commitLine(line, true)

                if (isLimitReached) {
                    ellipsizeLines(env, true)
                    laidOutLines = lines.size
                    return
                }

                line = obtainLine(env, current.tail, top, true)
            } else if ((line.contentWidth + current.width) > line.width) {
                // empty line, finished, abort
                if (lines.size == 0 && line.elements.size == 0) {
                    // A first element that does not fit even an empty first line ends layout with
                    // no lines.
                    line.recycle()
                    laidOutLines = lines.size
                    return
                }

                // The wrap test uses >, so an element that exactly fills the rest stays:
                // width 100, content 60, element 41 starts a new line.
                val leftOvers = line.trimTrailingElements(env, trimTrailingSpaces)
                line.alignElements(env, true, false)

                commitLine(line, false)

                if (isLimitReached) {
                    laidOutLines = lines.size

                    // Process if ellipsize is enabled
                    ellipsizeLines(env, true)

                    return
                }

                val pinnedTo = leftOvers?.firstOrNull() ?: current

                // the moved elements start the next line
                line = obtainLine(env, pinnedTo, top, false)

                if (!leftOvers.isNullOrEmpty()) {
                    for (block in leftOvers) {
                        // Moved elements go first, keeping source order before current.
                        line.addElement(block)
                    }
                }
                line.addElement(current)
            } else {
                line.addElement(current)
            }

            current = current.tail
        }

        // commit everything left over
        if (line.elements.size > 0) {
            line.alignElements(env, true, true)

            commitLine(line, false)
        } else {
            // else the line can be recycled
            line.recycle()
        }

        laidOutLines = lines.size

        // Passing false keeps text that ends exactly at the limit from being ellipsized.
        ellipsizeLines(env, false)
    }
}
