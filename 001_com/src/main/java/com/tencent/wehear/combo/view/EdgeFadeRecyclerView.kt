package com.tencent.wehear.combo.view

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import app.widget2.EdgeFadeHelper
import kotlin.math.max

/**
 * A horizontal RecyclerView whose items fade out at the left and right edges while the list can
 * still scroll that way: the left band is setStartFadHeight wide, the right band setEndFadHeight.
 */
class EdgeFadeRecyclerView(context: Context) : RecyclerView(context) {

    val fadeHelper = EdgeFadeHelper(this)

    /** Width of the faded band at the start (left) edge. */
    fun setStartFadHeight(size: Int) {
        fadeHelper.endFadeSize = size
    }

    /** Width of the faded band at the end (right) edge. */
    fun setEndFadHeight(size: Int) {
        fadeHelper.startFadeSize = size
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The items go into an offscreen layer so the fade paints only erase what they drew.
        val level = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        if (fadeHelper.endFadeSize > 0 && fadeHelper.canScrollCheck(true, true)) {
            canvas.drawRect(0f, 0f, fadeHelper.endFadeSize.toFloat(), height.toFloat(), fadeHelper.leftEdgePaint)
        }
        if (fadeHelper.startFadeSize > 0 && fadeHelper.canScrollCheck(false, true)) {
            canvas.translate(max(width - fadeHelper.startFadeSize, 0).toFloat(), 0f)
            canvas.drawRect(0f, 0f, fadeHelper.startFadeSize.toFloat(), height.toFloat(), fadeHelper.rightEdgePaint)
        }
        canvas.restoreToCount(level)
    }
}
