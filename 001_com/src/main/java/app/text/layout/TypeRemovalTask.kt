/*
 * Undoes a span effect when removed. It finds the nodes at both indices, strips the listed types
 * and the updater listener, then removes both nodes, passing the source's last node through each
 * call.
 */
package app.text.layout

class TypeRemovalTask(
    val source: SpannedText,
    val startIndex: Int,
    val endIndex: Int,
    val types: List<Int>,
    val updater: LayoutAction
) : SpannedText.EffectHandle {
    override fun remove() {
        val start = source.findNode(startIndex)
        val end = source.findNode(endIndex)

        // If either index has no node, nothing is removed.
        if (start != null && end != null) {

            for (type in types) {
                // removes only the first occurrence of the type
                start.startTypes?.remove(type)

                end.endTypes?.remove(type)
            }

            start.listeners?.remove(updater)

            source.lastNode = start.removeNode(source.lastNode)
            source.lastNode = end.removeNode(source.lastNode)
        }
    }
}
