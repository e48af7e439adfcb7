/*
 * Splits text into a doubly linked chain of layout blocks for SpannedText. Each '\n', '\r' or
 * "\r\n" becomes one EmptyBlock. Each other code point, together with the non-spacing marks after
 * it, becomes one TextBlock. Break rules are applied to each new block against the previous one
 * before it is linked, and every block is stored in a map by its start. A shared instance is
 * created lazily with DefaultBreakChecker.
 */
package app.text.segment

import app.text.layout.SpannedText
import richtext.layout.EmptyBlock
import richtext.layout.LayoutBlock
import richtext.layout.TextBlock

/**
 * 文本分段
 * @param wordBreakChecker 判断字符处能否断词
 */
class TextSegmenter(val wordBreakChecker: (Char) -> Boolean) : Segmenter {

    companion object {
        val EMPTY: TextSegmenter? = null
        private val INSTANCE_LAZY = lazy {
            DefaultSegmenterFactory()
        }

        /**
         * 获取单例标准分段器
         */
        fun getInstance(): TextSegmenter {
            return INSTANCE_LAZY.value
        }
    }

    object DefaultSegmenterFactory : () -> TextSegmenter {
        override fun invoke() = TextSegmenter(DefaultBreakChecker)
    }

    /**
     * 分段核心方法
     * 将文本按行、按字符拆分，并记录各段文本的位置
     */
    override fun segment(sequence: CharSequence?): SpannedText? {
        // Empty input yields null, which also guarantees at least one block, so head and tail are
        // set at the end.
        if (sequence == null || sequence.isEmpty()) {
            return null
        }

        var head: LayoutBlock? = null
        var tail: LayoutBlock? = null
        val length = sequence.length
        val blockMap = HashMap<Int, LayoutBlock>(length)
        // curIndex counts blocks, while index is the char offset into the sequence.
        var curIndex = 0
        var index = 0
        while (index < length) {
            val ch = sequence[index]
            val node: LayoutBlock
            if (ch == '\n') {
                // 段尾符是换行符
                node = EmptyBlock(sequence.subSequence(index, index + 1), curIndex, index)
            } else if (ch == '\r') {
                val nextIndex = index + 1
                if (nextIndex < sequence.length && sequence[nextIndex] == '\n') {
                    // A "\r\n" pair is one block of two chars; index moves onto the '\n' so that
                    // char is not read again.
                    node = EmptyBlock(sequence.subSequence(index, index + 2), curIndex, index)
                    index = nextIndex
                } else {
                    node = EmptyBlock(sequence.subSequence(index, nextIndex), curIndex, index)
                }
            } else {
                var nextTextIndex = index
                var blockLength =
                    Character.charCount(Character.codePointAt(sequence, nextTextIndex))
                nextTextIndex += blockLength
                // 后续的组合附加符号与当前字符归为同一块
                while (nextTextIndex < sequence.length) {
                    val codePoint = Character.codePointAt(sequence, nextTextIndex)
                    if (Character.getType(codePoint) == Character.NON_SPACING_MARK.toInt()) {
                        val codeCount = Character.charCount(codePoint)
                        blockLength += codeCount
                        nextTextIndex += codeCount
                    } else {
                        break
                    }
                }
                node = TextBlock(sequence.subSequence(index, index + blockLength), curIndex, index)
                // Minus one because the loop's own index++ completes the step.
                index += blockLength - 1
            }
            // 设置断词规则
            BreakRules.applyBreakRules(ch, tail, node, wordBreakChecker)
            curIndex++
            if (head == null) {
                head = node
            } else {
                tail!!.tail = node
                node.head = tail
            }
            blockMap[node.start] = node
            index++
            tail = node
        }
        return SpannedText(sequence, blockMap, head!!, tail!!)
    }
}
