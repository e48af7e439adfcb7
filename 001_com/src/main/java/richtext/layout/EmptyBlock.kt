/*
 * Layout block with zero size that draws nothing, though its span state is still saved and
 * restored around it.
 */
package richtext.layout

import android.graphics.Canvas
import app.text.layout.TextStyle

class EmptyBlock(text: CharSequence, start: Int, end: Int) : LayoutBlock(text, start, end) {
    override fun measure(style: TextStyle) {
        setMetrics(0, 0, 0)
    }

    override fun drawContent(style: TextStyle, canvas: Canvas) {
        // do nothing
    }
}
