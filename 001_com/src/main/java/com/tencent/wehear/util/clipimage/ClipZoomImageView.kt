package com.tencent.wehear.util.clipimage

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max

/**
 * 可缩放、拖动的图片, 图片始终铺满裁剪框 (水平边距 horizontalPadding, 高度按 ratio 计算)
 */
class ClipZoomImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    // 水平方向与View的边距
    var horizontalPadding = 0
        private set
    // 竖直方向与View的边距, 由宽度、水平边距和长宽比算出
    val verticalPadding: Int
        get() = max(0, ((height - clipWidth / ratio) / 2).toInt())
    // 裁剪框的长宽比
    var ratio = 1F

    private val imageMatrix2 = Matrix()
    private var lastX = 0f
    private var lastY = 0f
    private var pointerCount = 0

    private val clipWidth: Int get() = width - horizontalPadding * 2

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (drawable == null) return true
            imageMatrix2.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            keepClipCovered()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setHorizontalPadding(padding: Int) {
        horizontalPadding = padding
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fitToClip()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitToClip()
    }

    /** Scales the image so it just covers the clip frame, centered in the view. */
    private fun fitToClip() {
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val clipHeight = height - verticalPadding * 2
        val scale = max(clipWidth.toFloat() / d.intrinsicWidth, clipHeight.toFloat() / d.intrinsicHeight)
        imageMatrix2.reset()
        imageMatrix2.postScale(scale, scale)
        imageMatrix2.postTranslate((width - d.intrinsicWidth * scale) / 2, (height - d.intrinsicHeight * scale) / 2)
        imageMatrix = imageMatrix2
    }

    /** Never lets the image shrink below or move off the clip frame. */
    private fun keepClipCovered() {
        val d = drawable ?: return
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        imageMatrix2.mapRect(rect)
        val left = horizontalPadding.toFloat()
        val right = (width - horizontalPadding).toFloat()
        val top = verticalPadding.toFloat()
        val bottom = (height - verticalPadding).toFloat()
        if (rect.width() < right - left || rect.height() < bottom - top) {
            val grow = max((right - left) / rect.width(), (bottom - top) / rect.height())
            imageMatrix2.postScale(grow, grow, width / 2f, height / 2f)
            rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            imageMatrix2.mapRect(rect)
        }
        var dx = 0f
        var dy = 0f
        if (rect.left > left) dx = left - rect.left
        if (rect.right < right) dx = right - rect.right
        if (rect.top > top) dy = top - rect.top
        if (rect.bottom < bottom) dy = bottom - rect.bottom
        imageMatrix2.postTranslate(dx, dy)
        imageMatrix = imageMatrix2
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // The drag follows the mean of all pointers; a change in pointer count restarts it.
        var x = 0f
        var y = 0f
        for (i in 0 until event.pointerCount) {
            x += event.getX(i)
            y += event.getY(i)
        }
        x /= event.pointerCount
        y /= event.pointerCount
        if (event.pointerCount != pointerCount) {
            pointerCount = event.pointerCount
            lastX = x
            lastY = y
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && drawable != null) {
                imageMatrix2.postTranslate(x - lastX, y - lastY)
                keepClipCovered()
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pointerCount = 0
        }
        return true
    }
}
