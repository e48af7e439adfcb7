// Stand-in for PhotoView (com.github.chrisbanes.photoview), which is not served (JitPack only):
// an ImageView that fits its image by the scale type, lets the user pinch to zoom (1x to 3x) and
// drag the zoomed image, and reports where the image is drawn.
package com.github.chrisbanes.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

open class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /** User zoom and drag, applied on top of the fit given by the scale type. */
    private val userMatrix = Matrix()
    private val drawMatrix = Matrix()
    private var userScale = 1f
    /** The scale type set by the owner, kept while zooming runs on the matrix type. */
    private var fitType: ScaleType? = null
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = (userScale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = target / userScale
            userScale = target
            userMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyUserMatrix()
            return true
        }
    })

    /** The rect the drawable is drawn in, in view coordinates; null without a drawable. */
    fun getDisplayRect(): RectF? {
        val d = drawable ?: return null
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.set(imageMatrix)
        drawMatrix.mapRect(rect)
        return rect
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) {
            return super.onTouchEvent(event)
        }
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1 && userScale > MIN_SCALE) {
                userMatrix.postTranslate(event.x - lastX, event.y - lastY)
                applyUserMatrix()
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                lastX = event.x
                lastY = event.y
            }
        }
        // A zoomed image keeps the gesture from the parent (pager, swipe-back).
        parent?.requestDisallowInterceptTouchEvent(userScale > MIN_SCALE)
        return true
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        resetZoom()
    }

    private fun resetZoom() {
        userMatrix.reset()
        userScale = MIN_SCALE
        fitType?.let {
            fitType = null
            scaleType = it
        }
    }

    private fun applyUserMatrix() {
        if (scaleType != ScaleType.MATRIX) {
            // The fit of the scale type becomes the base the user's zoom is applied on.
            val base = Matrix(imageMatrix)
            fitType = scaleType
            scaleType = ScaleType.MATRIX
            userMatrix.preConcat(base)
        }
        imageMatrix = userMatrix
        invalidate()
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 3f
    }
}
