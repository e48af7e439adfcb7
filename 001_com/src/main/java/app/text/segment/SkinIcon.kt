package app.text.segment

import app.text.layout.SpannedText
import richtext.layout.DrawableBlock
import richtext.layout.EmptyBlock
import richtext.layout.LayoutBlock
import richtext.layout.TextBlock

/** A holder of text icons (codes drawn as images) that type views parse their text with. */
interface SkinIcon

/**
 * A text parser that draws emoji codes as images: a bracketed code ("[微笑]") or a "/:" code the
 * [provider] has an image for becomes one image block; the rest is split as TextSegmenter does,
 * breaking lines where [wordBreakChecker] allows.
 */
fun SkinIcon(provider: SegmentIconProvider, wordBreakChecker: (Char) -> Boolean): Segmenter =
    IconTextSegmenter(provider, wordBreakChecker)

class IconTextSegmenter(
    private val provider: SegmentIconProvider,
    private val wordBreakChecker: (Char) -> Boolean
) : Segmenter {

    override fun segment(sequence: CharSequence?): SpannedText? {
        if (sequence == null || sequence.isEmpty()) {
            return null
        }
        var head: LayoutBlock? = null
        var tail: LayoutBlock? = null
        val blockMap = HashMap<Int, LayoutBlock>(sequence.length)
        var blockIndex = 0
        var index = 0
        while (index < sequence.length) {
            val ch = sequence[index]
            val codeLength = emojiCodeLength(sequence, index)
            val length: Int
            val node: LayoutBlock
            if (codeLength > 0) {
                val code = sequence.subSequence(index, index + codeLength)
                node = DrawableBlock(provider.getDrawable(code)!!, code, blockIndex, index)
                length = codeLength
            } else if (ch == '\n' || ch == '\r') {
                // a line end ("\r\n" counts as one)
                length = if (ch == '\r' && index + 1 < sequence.length && sequence[index + 1] == '\n') 2 else 1
                node = EmptyBlock(sequence.subSequence(index, index + length), blockIndex, index)
            } else {
                // a code point with the combining marks that follow it
                var end = index + Character.charCount(Character.codePointAt(sequence, index))
                while (end < sequence.length) {
                    val codePoint = Character.codePointAt(sequence, end)
                    if (Character.getType(codePoint) != Character.NON_SPACING_MARK.toInt()) {
                        break
                    }
                    end += Character.charCount(codePoint)
                }
                length = end - index
                node = TextBlock(sequence.subSequence(index, end), blockIndex, index)
            }
            BreakRules.applyBreakRules(ch, tail, node, wordBreakChecker)
            if (head == null) {
                head = node
            } else {
                tail!!.tail = node
                node.head = tail
            }
            blockMap[node.start] = node
            tail = node
            blockIndex++
            index += length
        }
        return SpannedText(sequence, blockMap, head!!, tail!!)
    }

    /** The length of the emoji code starting at [index] that has an image, or 0. */
    private fun emojiCodeLength(text: CharSequence, index: Int): Int {
        val first = text[index]
        if (first == '[') {
            val close = (index + 1 until minOf(text.length, index + MAX_CODE_LENGTH)).firstOrNull { text[it] == ']' } ?: return 0
            return if (provider.getDrawable(text.subSequence(index, close + 1)) != null) close + 1 - index else 0
        }
        if (first == '/' && index + 1 < text.length && text[index + 1] == ':') {
            // "/:" codes have no closing mark: the longest one with an image wins.
            for (end in minOf(text.length, index + MAX_CODE_LENGTH) downTo index + 3) {
                if (provider.getDrawable(text.subSequence(index, end)) != null) {
                    return end - index
                }
            }
        }
        return 0
    }

    companion object {
        private const val MAX_CODE_LENGTH = 10
    }
}
