/*
 * Fades its children out toward the top and bottom edges. Children draw into an offscreen layer,
 * then gradient rectangles drawn with DST_IN scale that layer's alpha before it is composited.
 * Each edge fade is off by default and is switched on by topEnabled or bottomEnabled.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.widget.FrameLayout
import com.qmuiteam.qmui.kotlin.dip

/**
 * 评论内容上下边缘渐隐
 */
class CommentContentLayout(context: Context) : FrameLayout(context) {

    /**
     * Alpha runs from 0 at y=0 to full at topFadHeight, so content at the very top edge is
     * invisible. The shader is built on first use with the height at that moment.
     */
    private val topFadePaint by lazy {
        Paint().also { p ->
            p.style = Paint.Style.FILL
            p.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            p.shader = LinearGradient(
                0f,
                0f,
                0f,
                topFadHeight.toFloat(),
                intArrayOf(
                    0,
                    0xff000000.toInt(),
                ),
                null,
                Shader.TileMode.CLAMP
            )
        }
    }

    private val bottomFadePaint by lazy {
        Paint().also { p ->
            p.style = Paint.Style.FILL
            p.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            p.shader = LinearGradient(
                0f,
                0f,
                0f,
                bottomFadHeight.toFloat(),
                intArrayOf(
                    0xff000000.toInt(),
                    0
                ),
                null,
                Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * Invalidates only on an actual change, so repeated sets cause no redraw.
     */
    var topEnabled = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var bottomEnabled = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    protected var topFadHeight = dip(52)
    protected var bottomFadHeight = dip(52)

    override fun dispatchDraw(canvas: Canvas) {
        val layer = canvas.saveLayer(0F, 0F, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        if (topFadHeight > 0 && topEnabled) {
            canvas.drawRect(0f, 0f, width.toFloat(), topFadHeight.toFloat(), topFadePaint)
        }
        if (bottomFadHeight > 0 && bottomEnabled) {
            // Moves the gradient onto the last bottomFadHeight pixels: a height of 500 with a fade
            // of 156 gives a shift of 344. When the view is shorter than the fade, the shift
            // clamps to 0.
            canvas.translate(0F, (height - bottomFadHeight).coerceAtLeast(0).toFloat())
            canvas.drawRect(0f, 0f, width.toFloat(), bottomFadHeight.toFloat(), bottomFadePaint)
        }
        canvas.restoreToCount(layer)
    }

}
