/*
 * Draws a pulsing round badge behind a centred PlayAnimatorIndicatorView. onDraw always paints a
 * solid inner disc. While animating, it adds two rings that grow and fade over a one-second cycle
 * and calls postInvalidate to get the next frame; otherwise it draws two static translucent rings.
 * The animating and pausedOnDetach flags are shared by updateAnimationState, startDraw, stopDraw
 * and the attach callbacks. As a result, the pulse pauses on detach and resumes on attach unless
 * stopDraw cleared it.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import anim.Interpolators
import androidx.collection.SimpleArrayMap
import com.facebook.react.views.image.a_2
import com.tencent.wehear.R
import com.tencent.wehear.ui.play.PlayAnimatorIndicatorView
import util.resolveColor
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.kotlin.dip

class RecordingRipple(context: Context) : FrameLayout(context), SkinAware {

    var paint = a_2.a(true)

    /**
     * Used both as the measured side length and, halved, as the outer ring radius: 32dp gives a
     * 32dp square and a 16dp ring.
     */
    private val maxRadius =
        dip(32)
    private val minRadius =
        dip(20)
    private val indicatorView = PlayAnimatorIndicatorView(context).apply {
        setTintAttr(R.attr.wh_skin_support_color_fix_white)
        id = View.generateViewId()
        visibility = View.VISIBLE
    }

    /**
     * True when the pulse should restart on the next attach.
     */
    private var pausedOnDetach = false
    private var animating = false
    /**
     * With -1, the first animated frame sees an elapsed time far above 1000 ms, so the cycle clock
     * resets to now.
     */
    private var startTime = -1L

    init {
        setWillNotDraw(false)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        addView(indicatorView, params)
        // The view is not attached during construction, so this only sets pausedOnDetach. The
        // pulse then starts on first attach, even without startDraw.
        updateAnimationState()
    }

    private fun updateAnimationState() {
        if (isAttachedToWindow) {
            indicatorView.start()
            if (!animating || pausedOnDetach) {
                animating = true
                pausedOnDetach = false
                invalidate()
            }
        } else {
            if (animating || !pausedOnDetach) {
                animating = false
                pausedOnDetach = true
                invalidate()
            }
        }
    }

    /** Starts the pulse now, or once the view is attached. */
    fun startDraw() {
        updateAnimationState()
    }

    /** Stops the pulse; it stays stopped across attach until startDraw. */
    fun stopDraw() {
        indicatorView.stop()
        animating = false
        // Clearing pausedOnDetach keeps onAttachedToWindow from restarting the pulse.
        pausedOnDetach = false
        invalidate()
    }

    override fun applySkin(
        manager: QMUISkinManager,
        skinMode: Int,
        theme: Resources.Theme,
        flagMap: SimpleArrayMap<String, Int>?
    ) {
        paint.color = context.resolveColor(R.attr.wh_skin_support_color_17)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pausedOnDetach) {
            pausedOnDetach = false
            animating = true
            indicatorView.start()
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animating) {
            indicatorView.stop()
            animating = false
            pausedOnDetach = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        // Reset because the previous frame left a lower alpha on the shared paint.
        paint.alpha = 255
        val centerX = width / 2f
        val centerY = height / 2f
        val layerRadius1 = minRadius / 2f
        val centerRadius = maxRadius / 2f
        // With the 32dp and 20dp sizes, the disc radius is 10dp, the outer radius 16dp and the
        // interval 3dp, so layerRadius2 is 13dp.
        val indicatorInterval = (centerRadius - layerRadius1) / 2
        val layerRadius2 = layerRadius1 + indicatorInterval
        val layerRadius3 = layerRadius1

        canvas.drawCircle(centerX, centerY, layerRadius3, paint)
        if (animating) {
            // rings grow outwards and fade during each one-second cycle
            val indicatorAnimRatio = 1000
            var currentTimeMillis = System.currentTimeMillis() - startTime
            if (currentTimeMillis >= indicatorAnimRatio) {
                startTime = System.currentTimeMillis()
                currentTimeMillis = 0L
            }
            val ratio = currentTimeMillis.toFloat() / indicatorAnimRatio
            val interValue: Float = 1f - Interpolators.ACCELERATE.getInterpolation(ratio)
            paint.style = Paint.Style.FILL
            // The outer ring grows from 13dp to 16dp as its alpha fades toward 0; the inner ring
            // grows from 10dp to 13dp as its alpha falls from 141 toward 77.
            paint.alpha = (77 * interValue).toInt()
            canvas.drawCircle(centerX, centerY, layerRadius2 + indicatorInterval * ratio, paint)
            paint.style = Paint.Style.FILL
            paint.alpha = 77 + (64 * interValue).toInt()
            canvas.drawCircle(centerX, centerY, layerRadius3 + indicatorInterval * ratio, paint)
            postInvalidate()
        } else {
            paint.style = Paint.Style.FILL
            paint.alpha = 38
            canvas.drawCircle(centerX, centerY, centerRadius, paint)
            paint.style = Paint.Style.FILL
            paint.alpha = 77
            canvas.drawCircle(centerX, centerY, layerRadius2, paint)
        }
    }

    override fun onMeasure(widthMexasureSpec: Int, heightMexasureSpec: Int) {
        // Ignores the parent's specs and always measures an exact maxRadius square.
        val wSpec = MeasureSpec.makeMeasureSpec(maxRadius, MeasureSpec.EXACTLY)
        val hSpec = MeasureSpec.makeMeasureSpec(maxRadius, MeasureSpec.EXACTLY)
        super.onMeasure(wSpec, hSpec)
    }
}
