/*
 * Block for a run of text, measured and drawn with the style's text paint. The width is the
 * measured width rounded to the nearest pixel. With ascent -30 and descent 8, the height is 38 and
 * the baseline 30, so the text draws at y+30.
 */
package richtext.layout

import android.graphics.Canvas
import app.text.layout.TextStyle

open class TextBlock(text: CharSequence, start: Int, end: Int) : LayoutBlock(text, start, end) {

    override fun measure(style: TextStyle) {
        val paint = style.textPaint
        val bornWidth = (paint.measureText(text, 0, text.length) + 0.5f).toInt()
        val hostHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
        val baseline = -paint.fontMetricsInt.ascent
        setMetrics(bornWidth, hostHeight, baseline)
    }

    override fun drawContent(style: TextStyle, canvas: Canvas) {
        drawBackground(style, canvas)
        canvas.drawText(text, 0, text.length, this@TextBlock.x.toFloat(), (y + baseline).toFloat(), style.textPaint)
        drawDecorations(style, canvas)
    }
}
