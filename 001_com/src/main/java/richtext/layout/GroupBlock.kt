/*
 * Zero-size block with no text, whose start and end are -1. Its only role is an action that calls
 * applyEffects on each child block in list order when the group's effects apply.
 */
package richtext.layout

import android.graphics.Canvas
import app.text.layout.LayoutAction
import app.text.layout.TextStyle

class GroupBlock(blocks: List<LayoutBlock>) : LayoutBlock("", -1, -1) {

    init {
        (listeners ?: ArrayList<LayoutAction>().also { listeners = it }).add(Children(blocks))
    }

    override fun measure(style: TextStyle) {
        setMetrics(0, 0, 0)
    }

    override fun drawContent(style: TextStyle, canvas: Canvas) {
    }

    class Children(val blocks: List<LayoutBlock>) : LayoutAction {
        override fun applyTo(style: TextStyle) {
            blocks.forEach {
                it.applyEffects(style)
            }
        }
    }
}
