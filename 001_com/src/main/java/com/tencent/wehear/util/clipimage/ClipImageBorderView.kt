/*
 * Draws a translucent mask across the whole view and cuts a clear circle or rectangle out of it,
 * so only the crop area shows the image beneath. The cut is made inside an offscreen layer, and
 * only the circle gets a white outline afterwards. The hole size is worked out on every draw from
 * the view size, horizontalPadding and, for rectangles, ratio.
 */
package com.tencent.wehear.util.clipimage

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import kotlin.math.ceil

/**
 * 遮罩层, 可以设置边框和形状
 */
class ClipImageBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * 边框类型
     */
    var borderType = TYPE_CIRCLE
    // 水平方向与View的边距
    var horizontalPadding = 0

    // 边框的颜色
    private val borderColor = Color.WHITE

    // 边框的宽度
    private val strokeWidth = 1

    // 长宽比
    var ratio = 1F
    // 绘图的Paint
    private val paint = Paint()

    // 圆形的半径
    private var radius = 0

    // 背景颜色
    private val maskColor = 0x7F000000
    /**
     * DST_OUT keeps the destination only where the source is transparent, so a filled shape drawn
     * with it erases the mask at that spot.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The layer holds only the mask, so the erase clears mask pixels, not the image drawn
        // beneath; both are merged at restoreToCount.
        val sc = canvas.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            null,
            Canvas.ALL_SAVE_FLAG
        )
        // 如果内容宽度大于View高度，则使用竖直充满的方式
        var padding = horizontalPadding
        // Otherwise horizontalPadding is used unchanged.
        if (width - 2 * horizontalPadding > height) {
            // Padding for this draw is widened so the crop area's width equals the height; width 1080,
            // height 800 gives 140 and radius 400.
            padding = ceil(((width - height) / 2).toDouble()).toInt()
        }
        // 圆形的半径
        radius = (width - 2 * padding) / 2
        // 绘制阴影
        paint.style = Paint.Style.FILL
        paint.xfermode = xfermode
        // 绘制遮罩背景
        canvas.drawColor(maskColor)
        // Any borderType other than TYPE_CIRCLE takes the rectangle path.
        if (borderType == TYPE_CIRCLE) {
            canvas.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint)
        } else {
            val l = padding.toFloat()
            val r = width.toFloat() - padding
            // 矩形高度按长宽比计算，且不超过View高度
            val verticalPadding = (height - r.minus(l).div(ratio).coerceAtMost(height.toFloat())) / 2
            val t = verticalPadding.toFloat()
            val b = (verticalPadding + r.minus(l).div(ratio).coerceAtMost(height.toFloat())).toFloat()
            canvas.drawRect(l, t, r, b, paint)
        }
        canvas.restoreToCount(sc)
        // The outline is drawn after the restore and without the xfermode, so it paints normally
        // instead of erasing.
        paint.xfermode = null
        // 绘制外边框
        paint.color = borderColor
        paint.strokeWidth = strokeWidth.toFloat()
        paint.style = Paint.Style.STROKE
        // Rectangles get no outline.
        if (borderType == TYPE_CIRCLE) {
            canvas.drawCircle(width / 2f, height / 2f, radius.toFloat(), paint)
        }
    }

    companion object {
        const val TYPE_CIRCLE = 1
    }

    init {
        // 初始化画笔
        paint.isAntiAlias = true
    }
}
