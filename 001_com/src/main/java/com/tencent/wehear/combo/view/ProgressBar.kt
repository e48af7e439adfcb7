/*
 * Draws a circular progress ring made of a full background circle and an arc, each stroked with a
 * top-to-bottom two-colour gradient. Colours are given as theme attribute ids and are resolved to
 * actual colours only in handle, when the skin manager applies a skin. Until both lists hold
 * exactly two resolved colours, draw adds nothing to the base view. setProgress either jumps to a
 * value or starts a 300 ms animation. draw advances that animation by reading the clock on each
 * frame and posting another invalidation.
 */
package com.tencent.wehear.combo.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import androidx.core.view.ViewCompat
import com.qmuiteam.qmui.skin.IQMUISkinHandlerView
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIResHelper

class ProgressBar(context: Context): View(context), IQMUISkinHandlerView {

    private var progress: Float = 0f

    /**
     * -1 is a sentinel for "no animation", so -1 itself can never be used as an animated target.
     */
    private var targetProgress: Float = -1f

    private var animStartTime: Long = 0L

    private var animDuration = 300L

    private var progressDelta: Float = 0f

    val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * These ids take effect only at the next handle call; setting them does not redraw.
     */
    private var progressColorAttrs: List<Int> = mutableListOf()
    private val progressColors = mutableListOf<Int>()

    private var bgColorAttrs: List<Int> = listOf()
    private val bgColors = mutableListOf<Int>()

    fun setBgColorAttrs(vararg colors: Int) {
        bgColorAttrs = colors.toList()
    }

    fun setProgressColorAttrs(vararg colors: Int) {
        progressColorAttrs = colors.toList()
    }

    fun setStrokeWidth(value: Float) {
        bgPaint.strokeWidth = value
        progressPaint.strokeWidth = value
        invalidate()
    }

    /**
     * The cap is chosen from the new value, not from the animated one, so it switches at the start
     * of an animation. An animated call takes its delta from the current progress, so calling it
     * again mid-animation starts from the partly animated value.
     */
    fun setProgress(value: Float, animated: Boolean) {
        // very small progress is drawn with a butt cap
        if(value < 0.04f) {
            progressPaint.strokeCap = Paint.Cap.BUTT
        } else {
            progressPaint.strokeCap = Paint.Cap.ROUND
        }
        if(animated) {
            targetProgress = value
            animStartTime = System.currentTimeMillis()
            progressDelta = value - progress
        } else {
            progress = value
        }
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas.save()
        // Exactly two colours are required, to match the two gradient stops below.
        if(bgColors.size != 2 || progressColors.size != 2) {
            return
        }
        // a target of -1 means no animation is running
        if(targetProgress != -1f) {
            val curTime = System.currentTimeMillis()
            if(curTime - animStartTime >= animDuration) {
                progress = targetProgress
                targetProgress = -1f
            } else {
                // This interpolates linearly. For example, going from 0.2 to 0.6 (delta 0.4), at
                // 150 ms of 300 the value is 0.6 - 0.5 * 0.4 = 0.4.
                progress = targetProgress - (1 - (curTime - animStartTime).toFloat() / animDuration) * progressDelta
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }

        bgPaint.shader = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            bgColors.toIntArray(),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )

        // The radius is reduced by half the stroke width so that the stroke stays inside the view;
        // setStrokeWidth gives both paints the same width.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f - progressPaint.strokeWidth / 2f, bgPaint)
        canvas.restore()

        canvas.save()

        progressPaint.shader = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            progressColors.toIntArray(),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        val padding = progressPaint.strokeWidth / 2f
        // The degrees-to-radians-and-back round trip leaves the value as it was. The arc runs from
        // progress * 360 - 90 up to 270, the top of the circle, so it covers the remaining 1 -
        // progress. For example, 0.25 starts at 0° (3 o'clock) with a sweep of 270°.
        val startDeg = Math.toDegrees(Math.toRadians(progress * 360.0 - 90))
        val endDeg = Math.toDegrees(Math.toRadians(270.0))
        canvas.drawArc(
            padding,
            padding,
            width - padding,
            height - padding,
            startDeg.toFloat(),
            (endDeg - startDeg).toFloat(),
            false,
            progressPaint
        )
        canvas.restore()
    }

    override fun handle(
        manager: QMUISkinManager,
        attrId: Int,
        theme: Resources.Theme,
        attrMap: androidx.collection.SimpleArrayMap<String, Int>?
    ) {
        // The lists are cleared first so that a re-skin replaces the colours instead of appending
        // to them.
        bgColors.clear()
        bgColorAttrs.forEach {
            bgColors.add(QMUIResHelper.getAttrColor(context, it))
        }
        progressColors.clear()
        progressColorAttrs.forEach {
            progressColors.add(QMUIResHelper.getAttrColor(context, it))
        }
        invalidate()
    }
}
