/*
 * Draws a loading indicator of five vertical bars centered in a 16 dp square, whose heights ease
 * from one random set to the next. In each timed cycle, drawFrame moves every bar from
 * currentHeights toward targetHeights by the fraction f. At the end of a cycle the shown heights
 * become the new start, and new random targets are drawn.
 */
package app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import com.qmuiteam.qmui.kotlin.dip
import app.skin.getThemeColor
import app.widget2.TimedAnimationDrawable
import com.tencent.wehear.R

class DotsLoadingDrawable(context: Context) : TimedAnimationDrawable() {
    override fun getDurationMillis(): Long {
        return 200L
    }

    private val barWidth = context.dip(16)
    private val barMaxHeight = context.dip(16)

    private val barCount = 5
    /**
     * Each bar is barGap wide (1.5 px per density unit), and bars start barSpacing apart, one dp
     * more than that width.
     */
    var barGap =  (context.resources.displayMetrics.density * 1.5f).toInt()
    var barSpacing =  barGap + context.dip(1)
    var minBarHeight = context.dip(4)
    var maxBarHeight = context.dip(12)

    private val currentHeights = FloatArray(barCount).also { randomizeHeights(it)}
    private val displayHeights = FloatArray(barCount).also { currentHeights.copyInto(it) }
    private val targetHeights = FloatArray(barCount).also { currentHeights.copyInto(it) }

    override fun onCycleEnd() {
        if (!running) {
            return
        }
        // Copying the shown heights rather than the targets makes the next cycle start exactly
        // where the last frame drew.
        displayHeights.copyInto(currentHeights, endIndex = barCount)
        randomizeHeights(targetHeights)
    }

    // The middle bar gets the full random height, the outer bars are scaled down.
    private fun randomizeHeights(target: FloatArray) {
        target.forEachIndexed { index, f ->
            target[index] = run {
                // Example: with minimum 4 and maximum 12, a random draw of 0.5 gives 8; the bars
                // beside the middle scale that to 5.28 and the outer bars to 2.64.
                var h = ((maxBarHeight - minBarHeight) * Math.random() + minBarHeight).toFloat()
                val r = kotlin.math.abs(index - barCount / 2)
                h *= when (r) {
                    0 -> 1f
                    1 -> 0.66f
                    else -> 0.33f
                }
                h
            }
        }
    }

    private val barPaint = Paint().also {
        it.style = Paint.Style.FILL
        it.color = context.getThemeColor(R.color.wh_skin_support_color_17)
    }

    fun setBarColor(c: Int) {
        barPaint.color = c
        invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int = barWidth

    override fun getIntrinsicHeight(): Int = barMaxHeight

    override fun drawFrame(canvas: Canvas, f: Float) {
        for (i in 0 until barCount) {
            displayHeights[i] = ((targetHeights[i] - currentHeights[i]).toDouble() * f + currentHeights[i]).toFloat()
        }
        // Example: at density 2, barGap is 3 and barSpacing is 5, so the group is 4*5+3 = 23 px
        // wide and starts at x = 4.5 on a 32 px drawable.
        val w = (barCount - 1) * barSpacing + barGap
        val x = (barWidth - w) / 2f
        for (i in 0 until barCount) {
            val l = x + barSpacing * i
            // Bars are centered vertically, so they grow equally up and down.
            val top = (barMaxHeight - displayHeights[i]) / 2f
            val bottom = top + displayHeights[i]
            canvas.drawRect(l, top, l + barGap, bottom, barPaint)
        }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(p0: Int) {
    }

    override fun setColorFilter(p0: ColorFilter?) {
        barPaint.colorFilter = p0
    }

}
