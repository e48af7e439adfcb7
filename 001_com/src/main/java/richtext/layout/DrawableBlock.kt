/*
 * Layout block that draws a drawable as a square as tall as the current font: with ascent -30 and
 * descent 8 it is 38 by 38 with baseline 0, drawn at x,y between the background and the edge
 * decorations.
 */
package richtext.layout

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import app.text.layout.TextStyle

class DrawableBlock(
        val drawable: Drawable,
        text: CharSequence,
        start: Int, end: Int
) : LayoutBlock(text, start, end) {

    override fun measure(style: TextStyle) {
        val paint = style.textPaint
        val size = (paint.fontMetrics.descent - paint.fontMetrics.ascent).toInt()
        drawable.setBounds(0, 0, size, size)
        setMetrics(size, size, 0)
    }

    override fun drawContent(style: TextStyle, canvas: Canvas) {
        drawBackground(style, canvas)
        canvas.save()
        canvas.translate(x.toFloat(), y.toFloat())
        drawable.draw(canvas)
        canvas.restore()
        drawDecorations(style, canvas)
    }
}
