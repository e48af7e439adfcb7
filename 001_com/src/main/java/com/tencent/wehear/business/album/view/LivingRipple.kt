/*
 * Draws a 16dp live indicator made of a solid 2dp center dot and two rings, tinted by the skin
 * color set in applySkin. While attached to a window it animates the rings over repeating
 * one-second cycles and calls postInvalidate after each draw to request the next frame. Otherwise
 * it draws the rings static. The attached and detached flags follow window attachment and decide
 * which branch onDraw takes.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import anim.Interpolators
import androidx.collection.SimpleArrayMap
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import util.AttrResolver

class LivingRipple(context: Context) : View(context), SkinAware {
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Exactly one of these is true: the init block sets them from the current attachment state,
     * and the attach callbacks flip them.
     */
    private var attached = false
    private var detached = false
    /**
     * Starts at -1 so the first animated draw sees at least 1000 ms elapsed and starts a fresh
     * cycle.
     */
    private var cycleStartMillis = -1L

    init {
        if (isAttachedToWindow) {
            attached = true
            detached = false
            invalidate()
        } else {
            attached = false
            detached = true
            invalidate()
        }
    }

    override fun applySkin(skinManager: QMUISkinManager, skinCount: Int, theme: Resources.Theme, attrs: SimpleArrayMap<String, Int>?) {
        // Color comes from the skin attribute; onDraw only changes alpha, style and stroke width
        // on this paint.
        paint.color = AttrResolver.resolveColorAttr(context, R.attr.wh_skin_support_color_17)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (detached) {
            detached = false
            attached = true
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (attached) {
            attached = false
            detached = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 16dp square: the largest radius drawn is 6dp, which fits within the 8dp half-size.
        val size = dip(16)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        paint.alpha = 255
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            dip(2).toFloat(),
            paint
        )
        if (attached) {
            // Time within the current cycle; after 1000 ms it wraps to 0, so progress runs from 0
            // to just under 1.
            var elapsed = System.currentTimeMillis() - cycleStartMillis
            if (elapsed >= 1000) {
                cycleStartMillis = System.currentTimeMillis()
                elapsed = 0
            }
            val progress = elapsed.toFloat() / 1000
            // Fades the rings as the cycle advances, as the inverse of the accelerate curve
            // applied to progress.
            val interpolation =
                1 - Interpolators.ACCELERATE.getInterpolation(progress)
            paint.style = Paint.Style.FILL
            paint.alpha = (77 * interpolation).toInt()
            // The outer ring grows from 4dp at progress 0 toward 6dp; its fill and stroke alphas
            // are 77 and 191 scaled by the interpolation.
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                dip(2) * progress + dip(4),
                paint
            )
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f
            paint.alpha = (191 * interpolation).toInt()
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                dip(2) * progress + dip(4),
                paint
            )
            paint.style = Paint.Style.FILL
            paint.alpha = (64 * interpolation).toInt() + 77
            // The inner ring grows from 2dp toward 4dp and keeps a floor of 77 fill and 191 stroke
            // alpha, with up to 64 more added by the interpolation.
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                dip(2) * progress + dip(2),
                paint
            )
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f
            paint.alpha = (64 * interpolation).toInt() + 191
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                dip(2) * progress + dip(2),
                paint
            )
            // Requests another frame, so the animation continues until detachment makes attached
            // false.
            postInvalidate()
            return
        }
        // Static state: rings at fixed 6dp and 4dp radii with fixed alphas.
        val innerCircleRadius = dip(6).toFloat()
        paint.style = Paint.Style.FILL
        paint.alpha = 38
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            innerCircleRadius,
            paint
        )
        paint.alpha = 125
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            innerCircleRadius,
            paint
        )
        val halfInnerCircleRadius = dip(4).toFloat()
        paint.style = Paint.Style.FILL
        paint.alpha = 77
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            halfInnerCircleRadius,
            paint
        )
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.alpha = 191
        canvas.drawCircle(
            width / 2f,
            height / 2f,
            halfInnerCircleRadius,
            paint
        )
    }
}
