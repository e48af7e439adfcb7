/*
 * Shows a cover image cropped to fill a rounded frame, with a 1-pixel border whose color follows a
 * skin attribute; both constructors apply the same setup, and turning off the before-L-only option
 * keeps the border on every platform level. A non-zero maskColor is painted as a rectangle over
 * the whole view after the image, tinting the cover.
 */
package com.tencent.wehear.ui.cover

import app.theme.borderColor
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.tencent.wehear.R
import views.applySkin

open class CoverImageView : QMUIRadiusImageView2 {

    private val maskPaint by lazy { Paint() }

    /**
     * Zero turns the mask off; the setter copies the color into the paint and redraws.
     */
    var maskColor: Int = 0
        set(value) {
            field = value
            maskPaint.color = value
            invalidate()
        }

    constructor(context: Context) : super(context) {
        scaleType = ImageView.ScaleType.CENTER_CROP
        borderWidth = 1
        setShowBorderOnlyBeforeL(false)
        applySkin { borderColor(R.attr.wh_skin_support_color_border) }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ImageView.ScaleType.CENTER_CROP
        borderWidth = 1
        setShowBorderOnlyBeforeL(false)
        applySkin { borderColor(R.attr.wh_skin_support_color_border) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (maskColor != 0) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
        }
    }

}
