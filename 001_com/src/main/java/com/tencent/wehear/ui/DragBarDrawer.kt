package com.tencent.wehear.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper
import com.tencent.wehear.R

/**
 * Draws a panel's drag bar by hand: a 36 × 5 dp rounded bar, centered, 6 dp below the top edge,
 * in the skin's wh_skin_support_color_12 (as DragBarView shows it).
 */
class DragBarDrawer(context: Context) {
    private val width = QMUIDisplayHelper.dp2px(context, 36).toFloat()
    private val height = QMUIDisplayHelper.dp2px(context, 5).toFloat()
    private val top = QMUIDisplayHelper.dp2px(context, 6).toFloat()
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = QMUIResHelper.getAttrColor(context, R.attr.wh_skin_support_color_12)
    }

    /** Takes the bar color from the new skin's theme. */
    fun applyTheme(skinMode: Int, theme: Resources.Theme) {
        paint.color = QMUIResHelper.getAttrColor(theme, R.attr.wh_skin_support_color_12)
    }

    fun draw(canvas: Canvas) {
        val left = (canvas.width - width) / 2f
        rect.set(left, top, left + width, top + height)
        canvas.drawRoundRect(rect, height / 2f, height / 2f, paint)
    }
}
