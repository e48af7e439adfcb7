/*
 * Draws a filled rounded bar under a tab as a QMUI tab indicator. `updateInfo` sets the bar's left
 * and right edges, centring it in the tab. `draw` sets its top and bottom edges and paints it.
 * Both write the shared `rect`, so `updateInfo` must run before `draw`, or the bar has no width.
 */
package app.subscribe

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import dimen.DimenUtils
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator

class OfflineBadgeDecoration @JvmOverloads constructor(
    private val context: Context,
    private val color: Int,
    private val offsetTop: Int = 0,
    private val width: Int = DimenUtils.dp( context , 14),
    private val offsetBottom: Int = DimenUtils.dp( context , 4),
) : QMUITabIndicator(0, false, false) {

    private val rect = RectF()
    override fun draw(view: View, canvas: Canvas, viewTop: Int, viewBottom: Int) {
        // The bar is `offsetBottom` tall and lifted `offsetTop` above `viewBottom`. For example,
        // viewBottom 200, offsetBottom 12 and offsetTop 0 give top 188 and bottom 200.
        rect.top = viewBottom.toFloat() - offsetBottom - offsetTop
        rect.bottom = viewBottom.toFloat() - offsetTop
        val radius = DimenUtils.dp( context , 35).toFloat()
        paint.apply {
            style = Paint.Style.FILL
            color = this@OfflineBadgeDecoration.color
        }
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun updateInfo(left: Int, tabWidth: Int, tabColor: Int, offset: Float) {
        // Integer division centres the bar. For example, tabWidth 100, width 42 and left 0 give
        // left (100-42)/2 = 29 and right (100+42)/2 = 71.
        rect.left = ((tabWidth - width) / 2 + left).toFloat()
        rect.right = ((tabWidth + width) / 2 + left).toFloat()
    }

    private val paint: Paint = com.facebook.react.views.image.a_2.a(true)
}
