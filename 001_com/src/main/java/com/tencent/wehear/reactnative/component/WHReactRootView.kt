/*
 * Extends React Native's root view with an optional rounded-corner clip and a debug label, and
 * keeps its subtree out of the view state save and restore cycle. onMeasure records the measured
 * size, which draw uses as the clip rectangle when radius is positive.
 */
package com.tencent.wehear.reactnative.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Parcelable
import android.util.SparseArray
import app.bonus.BonusHelper
import app.webview.WebHelper
import dimen.DimenUtils
import com.facebook.react.ReactRootView

class WHReactRootView(
        context: Context,
        val radius: Int = 0
    ) : ReactRootView(context) {

    init {
        // The parent's save and restore dispatch skips this view, in addition to the empty
        // overrides below.
        setSaveFromParentEnabled(false)
    }

    /**
     * Created lazily, so the paint is built only when the debug label is first drawn.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = WebHelper.withAlpha(Color.RED, 0.3f)
            textSize = DimenUtils.spToPx(this@WHReactRootView, 52).toFloat()
        }
    }

    private var mWidth = 0
    private var mHeight = 0

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children so the label sits over them; subtracting the negative ascent
        // puts the top of the text about 26 dp below the top edge.
        if (BonusHelper.isDebugInfoEnabled() && canvas != null) {
            canvas.drawText("RN Page",
                DimenUtils.dpToPx(this, 16).toFloat(),
                DimenUtils.dpToPx(this, 26) - paint.ascent(),
                paint
            )
        }
    }

    override fun dispatchRestoreInstanceState(array: SparseArray<Parcelable>?) {
        // Child view state is intentionally not restored.
    }

    override fun dispatchSaveInstanceState(array: SparseArray<Parcelable>?) {
        // Child view state is intentionally not saved.
    }

    override fun draw(canvas: Canvas) {
        // Clip the content to a rounded rectangle when a radius is set.
        if (radius > 0) {
            canvas.save()
            // Rebuilt on every draw from the size saved in onMeasure; e.g. radius 8 on a 300 x 200
            // px view clips to 0..300 by 0..200 with 8 dp corners converted to pixels.
            val path = Path()
            path.addRoundRect(
                RectF(0f, 0f, mWidth.toFloat(), mHeight.toFloat()),
                DimenUtils.dpToPx(this, radius).toFloat(),
                DimenUtils.dpToPx(this, radius).toFloat(),
                Path.Direction.CCW
            )
            canvas.clipPath(path)
        }
        super.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Saved for the clip in draw; the dimensions set below are the ones just measured.
        mWidth = measuredWidth
        mHeight = measuredHeight
        setMeasuredDimension(mWidth, mHeight)
    }
}
