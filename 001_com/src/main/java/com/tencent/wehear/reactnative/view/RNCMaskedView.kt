package com.tencent.wehear.reactnative.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import com.facebook.react.views.view.ReactViewGroup

/**
 * Shows its children through the alpha of its first child, the mask: where the mask is
 * transparent the content is hidden. The mask itself is not drawn.
 */
class RNCMaskedView(context: Context) : ReactViewGroup(context) {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    private var maskBitmap: Bitmap? = null

    override fun dispatchDraw(canvas: Canvas) {
        val mask = maskBitmap
        if (mask == null) {
            super.dispatchDraw(canvas)
            return
        }
        val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        canvas.drawBitmap(mask, 0f, 0f, maskPaint)
        canvas.restoreToCount(saved)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateMask()
    }

    override fun onDescendantInvalidated(child: View, target: View) {
        super.onDescendantInvalidated(child, target)
        if (child === getChildAt(0)) {
            updateMask()
        }
    }

    fun updateMask() {
        val maskView = getChildAt(0)
        if (maskView == null || width <= 0 || height <= 0) {
            maskBitmap = null
            return
        }
        // The mask is drawn once into a bitmap, then kept out of the normal child drawing.
        maskView.visibility = View.VISIBLE
        val bitmap = maskBitmap?.takeIf { it.width == width && it.height == height }
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0)
        val canvas = Canvas(bitmap)
        canvas.translate(maskView.left.toFloat(), maskView.top.toFloat())
        maskView.draw(canvas)
        maskView.visibility = View.INVISIBLE
        maskBitmap = bitmap
        invalidate()
    }
}
