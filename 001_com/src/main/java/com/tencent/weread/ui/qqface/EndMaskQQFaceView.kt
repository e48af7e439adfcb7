/*
 * Fades the bottom edge of a QQ-face text view to transparent. The view draws into an offscreen
 * layer, then a vertical black-to-transparent gradient is drawn over its bottom mMaskHeight pixels
 * with DST_IN, which scales the text's alpha by the gradient. Changing mMaskHeight or maskEnabled
 * redraws the view.
 */
package com.tencent.weread.ui.qqface

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.qqface.QMUIQQFaceView

/**
 * 文字尾部渐隐
 */
class EndMaskQQFaceView : QMUIQQFaceView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val maskPaint: Paint

    /**
     * The gradient's end point is fixed when the shader is built, so the setter replaces the
     * shader to match the new height.
     */
    var mMaskHeight = QMUIDisplayHelper.dp2px(context, 96)
        set(value) {
            field = value
            maskPaint.shader = LinearGradient(
                0f, 0f, 0f, value.toFloat(),
                intArrayOf(Color.BLACK, Color.TRANSPARENT), null,
                Shader.TileMode.CLAMP
            )
            invalidate()
        }

    var maskEnabled: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * mMaskHeight is declared above this block, so it already holds 96dp when the first gradient
     * is built here.
     */
    init {
        maskPaint = Paint().apply {
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            shader = LinearGradient(
                0f, 0f, 0f, mMaskHeight.toFloat(),
                intArrayOf(Color.BLACK, Color.TRANSPARENT), null,
                Shader.TileMode.CLAMP
            )
        }
    }

    override fun draw(canvas: Canvas) {
        // The offscreen layer keeps the DST_IN blend on this view's own pixels rather than on
        // whatever was drawn beneath it.
        val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.draw(canvas)

        if (maskEnabled) {
            // Place the mask at the bottom edge of the view
            canvas.translate(0f, (height - mMaskHeight).coerceAtLeast(0).toFloat())
            canvas.drawRect(0f, 0f, width.toFloat(), mMaskHeight.toFloat(), maskPaint)
        }
        canvas.restoreToCount(saved)
    }
}
