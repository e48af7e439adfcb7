package com.tencent.wehear.reactnative.view.imageCapInsets

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.react.uimanager.PixelUtil

/**
 * An image stretched like a nine-patch: the cap insets (in dp of the view) keep the corners and
 * edges at their size while the middle stretches to fill the view.
 */
class RCTImageCapInsetView(context: Context) : AppCompatImageView(context) {

    private var source: String? = null
    private var capInsets = Rect()
    private var bitmap: Bitmap? = null

    init {
        scaleType = ScaleType.FIT_XY
    }

    fun setSource(uri: String?) {
        if (uri == source) return
        source = uri
        if (uri.isNullOrEmpty()) {
            Glide.with(this).clear(this)
            bitmap = null
            setImageDrawable(null)
            return
        }
        Glide.with(this).asBitmap().load(uri).into(object : CustomViewTarget<RCTImageCapInsetView, Bitmap>(this) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                bitmap = resource
                applyDrawable()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                bitmap = null
                setImageDrawable(errorDrawable)
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                bitmap = null
                setImageDrawable(placeholder)
            }
        })
    }

    fun setCapInsets(top: Float, left: Float, bottom: Float, right: Float) {
        capInsets = Rect(
            PixelUtil.toPixelFromDIP(left).toInt(), PixelUtil.toPixelFromDIP(top).toInt(),
            PixelUtil.toPixelFromDIP(right).toInt(), PixelUtil.toPixelFromDIP(bottom).toInt()
        )
        applyDrawable()
    }

    private fun applyDrawable() {
        val image = bitmap ?: return
        setImageDrawable(CapInsetDrawable(image, capInsets))
    }

    /**
     * Draws the bitmap in nine slices. The insets are scaled from view pixels to bitmap pixels by
     * the bitmap's density against the screen's.
     */
    private class CapInsetDrawable(private val bitmap: Bitmap, private val insets: Rect) : Drawable() {
        private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

        override fun draw(canvas: Canvas) {
            val dst = bounds
            val scale = bitmap.density.toFloat() / (canvas.density.takeIf { it > 0 } ?: Resources.getSystem().displayMetrics.densityDpi).toFloat()
            val srcX = slices(bitmap.width, (insets.left * scale).toInt(), (insets.right * scale).toInt())
            val srcY = slices(bitmap.height, (insets.top * scale).toInt(), (insets.bottom * scale).toInt())
            val dstX = slices(dst.width(), insets.left, insets.right).map { it + dst.left }
            val dstY = slices(dst.height(), insets.top, insets.bottom).map { it + dst.top }
            for (row in 0 until 3) {
                for (col in 0 until 3) {
                    val src = Rect(srcX[col], srcY[row], srcX[col + 1], srcY[row + 1])
                    val out = Rect(dstX[col], dstY[row], dstX[col + 1], dstY[row + 1])
                    if (!src.isEmpty && !out.isEmpty) {
                        canvas.drawBitmap(bitmap, src, out, paint)
                    }
                }
            }
        }

        /** The four edges of three slices along one side, with the caps clamped to fit. */
        private fun slices(size: Int, start: Int, end: Int): List<Int> {
            val first = start.coerceIn(0, size)
            val last = (size - end).coerceIn(first, size)
            return listOf(0, first, last, size)
        }

        override fun getIntrinsicWidth(): Int = bitmap.width

        override fun getIntrinsicHeight(): Int = bitmap.height

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
