package com.tencent.wehear.combo.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.collection.SimpleArrayMap
import com.qmuiteam.qmui.skin.IQMUISkinHandlerView
import com.qmuiteam.qmui.skin.QMUISkinHelper
import com.qmuiteam.qmui.skin.QMUISkinManager

/**
 * The arrow under a popup bubble: a triangle pointing down, centred, filled with the colour of a
 * skin attribute so it follows skin changes like the bubble above it.
 */
class ArrowView(context: Context, attrs: AttributeSet?) : View(context, attrs), IQMUISkinHandlerView {
    private var arrowWidth = 0
    private var arrowHeight = 0
    private var colorAttr = 0
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    /** [cornerRadius] rounds the corners of the triangle, in px. */
    fun setArrowStyle(width: Int, height: Int, cornerRadius: Int, colorAttr: Int) {
        arrowWidth = width
        arrowHeight = height
        this.colorAttr = colorAttr
        paint.pathEffect = if (cornerRadius > 0) CornerPathEffect(cornerRadius.toFloat()) else null
        paint.color = QMUISkinHelper.getSkinColor(this, colorAttr)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(arrowWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(arrowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (arrowWidth <= 0 || arrowHeight <= 0) return
        val left = (width - arrowWidth) / 2f
        val top = paddingTop.toFloat()
        path.reset()
        path.moveTo(left, top)
        path.lineTo(left + arrowWidth, top)
        path.lineTo(left + arrowWidth / 2f, top + arrowHeight)
        path.close()
        canvas.drawPath(path, paint)
    }

    override fun handle(manager: QMUISkinManager, skinIndex: Int, theme: Resources.Theme, attrs: SimpleArrayMap<String, Int>?) {
        if (colorAttr != 0) {
            paint.color = QMUISkinHelper.getSkinColor(this, colorAttr)
            invalidate()
        }
    }
}
