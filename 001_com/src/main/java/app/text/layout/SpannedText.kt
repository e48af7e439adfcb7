/*
 * Finds layout blocks by character index and attaches effect types and actions to them. Each block
 * covers indexes from its end value up to end plus its text length. findNode starts at
 * spansByIndex or fallbackNode and walks tail or head links. unsafeAddEffect uses findNode for
 * both ends of a range, then links the chosen nodes through insertSorted and keeps the result in
 * lastNode.
 */
package app.text.layout

import richtext.layout.LayoutBlock

class SpannedText(
    val text: CharSequence,
    val spansByIndex: Map<Int, LayoutBlock>,
    val headNode: LayoutBlock,
    val fallbackNode: LayoutBlock
) {
    var lastNode: LayoutBlock? = null

    interface EffectHandle {
        fun remove()
    }

    fun findNode(i: Int): LayoutBlock? {
        var block = spansByIndex[i] ?: fallbackNode
        if (block.end <= i && block.end + block.text.length > i) {
            return block
        }
        // If i lies past this block, tail links are walked forward. Otherwise head links are
        // walked back to a block starting at or before i. The result is null if the chain ends
        // first.
        return if (block.end + block.text.length <= i) {
            while (block.tail != null) {
                block = block.tail!!
                if (block.end + block.text.length > i) {
                    return block
                }
            }
            null
        } else {
            while (block.head != null) {
                block = block.head!!
                if (block.end <= i) {
                    return block
                }
            }
            null
        }
    }

    fun unsafeAddEffect(
        i: Int,
        i2: Int,
        list: List<Int>,
        action: LayoutAction
    ): EffectHandle? {
        if (i > i2) {
            throw RuntimeException("unsafeAddEffect: start($i) is bigger than end($i2)")
        }
        val findNode = findNode(i)
        val findNode2 = findNode(i2)
        if (findNode == null || findNode2 == null) {
            return null
        }
        // Types are appended, not merged, so adding the same type twice records it twice.
        for (i3 in list) {
            (findNode.startTypes ?: ArrayList<Int>().also { findNode.startTypes = it }).add(i3)
            (findNode2.endTypes ?: ArrayList<Int>().also { findNode2.endTypes = it }).add(i3)
        }
        (findNode.listeners ?: ArrayList<LayoutAction>().also { findNode.listeners = it }).add(
            action
        )
        var insertSorted: LayoutBlock = findNode
        if (lastNode != null) {
            insertSorted = insertSorted.insertSorted(lastNode!!)
        }
        lastNode = findNode2.insertSorted(insertSorted)
        return TypeRemovalTask(this, i, i2, list, action)
    }
}
