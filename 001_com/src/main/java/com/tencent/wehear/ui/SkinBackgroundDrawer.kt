package com.tencent.wehear.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.qmuiteam.qmui.util.QMUIResHelper
import com.tencent.wehear.R

/**
 * Paints a view's background colour from its dispatchDraw. The view calls onDraw after its
 * children, so the colour is drawn behind what is already there (DST_OVER). The colour is either
 * set directly or taken from the skin's panel background on a skin change.
 */
class SkinBackgroundDrawer(context: Context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        color = QMUIResHelper.getAttrColor(context, R.attr.wh_skin_support_color_panel_bg_02)
    }

    fun bg(color: Int) {
        paint.color = color
    }

    fun bg(skinId: Int, theme: Resources.Theme) {
        paint.color = QMUIResHelper.getAttrColor(theme, R.attr.wh_skin_support_color_panel_bg_02)
    }

    fun onDraw(canvas: Canvas) {
        if (Color.alpha(paint.color) == 0) return
        canvas.drawPaint(paint)
    }
}
