/*
 * Draws a pill-shaped indicator centred horizontally near the top of a canvas, with its size and
 * offset fixed in dp at construction. The Paint is state shared by draw and updateColor, so a
 * recolour applies to every later draw.
 */
package app.ui.grid

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View.OVER_SCROLL_NEVER
import com.qmuiteam.qmui.util.QMUIColorHelper.setColorAlpha
import app.skin.getThemeColor
import com.qmuiteam.qmui.kotlin.dip
import com.tencent.wehear.R
import com.qmuiteam.qmui.util.QMUIResHelper

/**
 * 圆角矩形指示器绘制器
 */
class IndicatorDrawer(context: Context) {
    private val paint = Paint().apply {
        color = context.getThemeColor(R.color.wh_skin_support_color_12)
        style = Paint.Style.FILL
    }
    private val indicatorWidth = context.dip(36).toFloat()
    private val indicatorHeight = context.dip(5).toFloat()
    private val topOffset = context.dip(6).toFloat()

    private val rect = RectF()
    /**
     * Half the height gives fully rounded ends; at 3x density that is 7.5px.
     */
    private val cornerRadius = indicatorHeight / 2

    /**
     * The rect is reused on each call, so drawing allocates nothing. At 3x density on a
     * 1080px-wide canvas it spans 486..594 horizontally and 18..33 vertically.
     */
    fun draw(canvas: Canvas, scrollX: Int = 0) {
        val centerX = canvas.width / 2f
        rect.left = centerX - indicatorWidth / 2
        rect.right = rect.left + indicatorWidth
        rect.top = topOffset
        rect.bottom = rect.top + indicatorHeight

        // A positive scrollX shifts the drawing along y by that many pixels. save/restore keeps
        // the translation from affecting later drawing on the canvas.
        if (scrollX > 0) {
            canvas.save()
            canvas.translate(0f, scrollX.toFloat())
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            canvas.restore()
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        }
    }

    fun updateColor(overScrollMode: Int, theme: Resources.Theme) {
        if (overScrollMode == OVER_SCROLL_NEVER) {
            // With over-scroll disabled, the indicator switches to white at 20% alpha instead of
            // the theme attribute colour.
            paint.color = setColorAlpha(Color.WHITE, 0.2f)
        } else {
            paint.color = QMUIResHelper.getAttrColor(theme, R.attr.wh_skin_support_color_12)
        }
    }

}
