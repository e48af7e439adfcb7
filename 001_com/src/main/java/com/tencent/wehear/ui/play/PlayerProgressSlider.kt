/*
 * Sets up a QMUISlider as a 2 dp player progress bar. Its thumb is a PlayerThumbView sized to its
 * own content, and a long touch can change the progress.
 */
package com.tencent.wehear.ui.play

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.widget.FrameLayout
import dimen.DimenUtils
import com.qmuiteam.qmui.skin.IQMUISkinApplyListener
import com.qmuiteam.qmui.widget.QMUISlider
import com.tencent.wehear.R

class PlayerProgressSlider(context: Context): QMUISlider(context)  {

    init {
        setBarHeight(DimenUtils.dpToPx(this, 2))
        // Lets children such as the thumb and its shadow draw outside this view's bounds.
        clipChildren = false
        setLongTouchToChangeProgress(true)
        // redraw the bar whenever a skin is applied
        setTag(R.id.qmui_skin_apply_listener, IQMUISkinApplyListener { _, _, _ ->
            invalidate()
        })
    }

    override fun onCreateThumbView(context: Context, w: Int, h: Int): QMUISlider.IThumbView {
        return PlayerThumbView(context)
    }

    override fun onCreateThumbLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Draws each bar segment as a plain rectangle with the paint it is given. The state and enable
     * arguments are not used.
     */
    override fun drawRect(canvas: Canvas, rectF: RectF, state: Int, paint: Paint, enable: Boolean) {
        paint.strokeCap = Paint.Cap.ROUND
        canvas.drawRect(rectF, paint)
    }
}
