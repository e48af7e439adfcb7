package com.tencent.wehear.combo.view

import android.content.Context
import android.graphics.Canvas
import android.widget.FrameLayout
import app.widget2.EdgeFadeHelper
import kotlin.math.max

/**
 * A FrameLayout whose children fade out at the top and bottom edges while fadeHelper's check says
 * the content can still scroll that way: the top band is endFadeSize tall, the bottom band
 * startFadeSize.
 */
class EdgeFadeFrameLayout(context: Context) : FrameLayout(context) {

    val fadeHelper = EdgeFadeHelper(this)

    init {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The children go into an offscreen layer so the fade paints only erase what they drew.
        val level = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        if (fadeHelper.endFadeSize > 0 && fadeHelper.canScrollCheck(true, false)) {
            canvas.drawRect(0f, 0f, width.toFloat(), fadeHelper.endFadeSize.toFloat(), fadeHelper.startEdgePaint)
        }
        if (fadeHelper.startFadeSize > 0 && fadeHelper.canScrollCheck(false, false)) {
            canvas.translate(0f, max(height - fadeHelper.startFadeSize, 0).toFloat())
            canvas.drawRect(0f, 0f, width.toFloat(), fadeHelper.startFadeSize.toFloat(), fadeHelper.endEdgePaint)
        }
        canvas.restoreToCount(level)
    }
}
