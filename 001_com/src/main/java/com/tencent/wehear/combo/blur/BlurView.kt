/*
 * Draws a blurred copy of the part of a host view that lies under this view, with an optional mask
 * color on top. onLayout records each new size and, when fixTransform is set, rebuilds a
 * scaled-down bitmap with a canvas that is shifted and shrunk so that drawing the host into it
 * captures only this view's area. onDraw draws the host into that canvas, blurs the bitmap with
 * RenderScriptBlurer and scales it back up. While autoUpdate is on, a draw listener on the host
 * invalidates this view on each host draw. release frees the RenderScript objects and the bitmap.
 */
package com.tencent.wehear.combo.blur

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import app.activity.LogTagOwner
import app.blur.BlurViewAttachListener
import app.blur.DrawListenerRegistry
import app.blur.RenderScriptBlurer

open class BlurView constructor(
    val hostView: View,
    val blurRadius: Float = defaultBlurRadius,
    val blurScaleFactor: Float = defaultBlurFactor,
    var fixTransform: Boolean = true
) : View(hostView.context), LogTagOwner {

    companion object {
        const val defaultValue = 0
        const val defaultBlurRadius = 16f
        const val defaultBlurFactor = 8f
    }

    private val blurAlgorithm = RenderScriptBlurer(context)
    private val updateSizeLocation = IntArray(2)
    private val updateRect = Rect()
    private val drawRect = Rect()
    private val blurInfo = RenderScriptBlurer.ScaleInfo(blurScaleFactor)
    private var blurCanvas: Canvas? = null
    private var lastSize: String? = null
    private val drawPaint = Paint().also {
        it.flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    }
    private var updateCount = 0
    /**
     * Starts at 1 if the host is already laid out, so a view created after host layout is not
     * blocked by the zero checks in updateBlurBitmap and onDraw.
     */
    private var hostViewOnLayoutCount = if (hostView.isLaidOut) 1 else 0
    private var autoUpdateValue = true
    internal var prepared = false
    /**
     * The same listener instance is kept so that the remove calls find the one that was added.
     */
    private var drawListener = ViewTreeObserver.OnDrawListener {
        onHostDrawEvent()
    }

    var autoUpdate: Boolean
        get() = autoUpdateValue
        set(value) {
            if (autoUpdateValue != value) {
                autoUpdateValue = value
                // Turning autoUpdate off lets unregisterDrawListener pass its check, because
                // autoUpdate is now false.
                if (value) {
                    registerDrawListener()
                } else {
                    unregisterDrawListener()
                }
            }
        }

    var maskColor: Int = defaultValue
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        hostView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            ++hostViewOnLayoutCount
        }
        hostView.addOnAttachStateChangeListener(BlurViewAttachListener(this))
    }

    private fun onHostDrawEvent() {
        if (autoUpdate) {
            invalidate()
        }
    }

    /**
     * Adds the listener only when the view is attached, prepared and autoUpdate is on. Hosts
     * implementing DrawListenerRegistry take the listener directly instead of through their tree
     * observer.
     */
    internal fun registerDrawListener() {
        if (isAttachedToWindow && prepared && autoUpdate) {
            if (hostView is DrawListenerRegistry) {
                hostView.addDrawListener(drawListener)
            } else {
                hostView.viewTreeObserver.addOnDrawListener(drawListener)
            }
        }
    }

    internal fun unregisterDrawListener() {
        // Removes the listener as soon as any one of the three conditions that registration
        // requires is false.
        if (!isAttachedToWindow || !prepared || !autoUpdate) {
            if (hostView is DrawListenerRegistry) {
                hostView.removeDrawListener(drawListener)
            } else {
                hostView.viewTreeObserver.removeOnDrawListener(drawListener)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerDrawListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching removes the listener whatever the flags are.
        if (hostView is DrawListenerRegistry) {
            hostView.removeDrawListener(drawListener)
        } else {
            hostView.viewTreeObserver.removeOnDrawListener(drawListener)
        }
    }

    internal fun release() {
        blurAlgorithm.blurScript.destroy()
        blurAlgorithm.renderScript.destroy()
        blurAlgorithm.allocation?.destroy()
        blurInfo.bitmap?.recycle()
    }

    internal fun updateBlurBitmap() {
        // Skips the rebuild until onLayout has recorded a size and the host has been laid out at
        // least once.
        if (updateCount == 0 || hostViewOnLayoutCount == 0 || width == 0 || height == 0) {
            return
        }
        blurInfo.bitmap?.recycle()
        blurInfo.bitmap = null
        blurCanvas = null

        // recreate the scaled-down bitmap for the current size and a canvas drawing into it
        val success = runCatching {
            blurAlgorithm.computeSize(width, height, blurInfo)
            val bitmap = Bitmap.createBitmap(blurInfo.alignedWidth, blurInfo.alignedHeight, Bitmap.Config.ARGB_8888)
            blurInfo.bitmap = bitmap
            blurCanvas = Canvas(bitmap)
        }
        if (success.isFailure) {
            return
        }

        // record information before draw
        getDrawingRect(updateRect)
        hostView.getDrawingRect(drawRect)
        getLocationInWindow(updateSizeLocation)
        updateRect.offset(updateSizeLocation[0], updateSizeLocation[1])
        hostView.getLocationInWindow(updateSizeLocation)
        drawRect.offset(updateSizeLocation[0], updateSizeLocation[1])
        // updateRect now holds this view's area relative to hostView
        updateRect.offset(-drawRect.left, -drawRect.top)

        // The canvas is translated, then scaled, so a host point x lands at x/sx − dx = (x −
        // left)/sx. With sampling 8, scale 1 and left 100, dx is 12.5 and host x=100 lands at 0.
        val sx = blurInfo.sampling * blurInfo.scaleX
        val sy = blurInfo.sampling * blurInfo.scaleY
        val dx = updateRect.left / sx
        val dy = updateRect.top / sy
        blurCanvas?.translate(-dx, -dy)
        blurCanvas?.scale(1F / sx, 1F / sy)
    }

    override fun onDraw(canvas: Canvas) {
        val radius = blurRadius
        // Blurs only on a hardware canvas, with a radius in (0, 25], a prepared canvas and at
        // least one recorded size and host layout.
        if (canvas.isHardwareAccelerated && radius > 0f && radius <= 25f &&
            blurCanvas != null && updateCount > 0 && hostViewOnLayoutCount > 0
        ) {
            // update once if canvas not updated during layout
            if (!fixTransform) {
                // Without fixTransform, the bitmap and transform are rebuilt on every draw rather
                // than once per size change.
                updateBlurBitmap()
            }
            hostView.draw(blurCanvas!!)
            blurInfo.bitmap?.apply {
                // If the blur throws, the bitmap is set to null, so later draws skip the blur
                // until updateBlurBitmap creates a new one.
                val result = runCatching {
                    blurAlgorithm.blur(this, blurRadius)
                    this
                }
                val bit = if (result.isFailure) {
                    null
                } else {
                    result.getOrNull()
                }
                blurInfo.bitmap = bit
                // already work in bitmap
            }

            blurInfo.bitmap?.apply {
                canvas.save()
                // Scales up by the same factor that shrank the capture, so the small bitmap covers
                // this view's bounds.
                canvas.scale(blurInfo.sampling * blurInfo.scaleX, blurInfo.sampling * blurInfo.scaleY)
                canvas.drawBitmap(this, 0F, 0F, drawPaint)
                canvas.restore()
            }
        }

        // The mask is drawn even when the blur step was skipped.
        if (maskColor != Color.TRANSPARENT) {
            canvas.drawColor(maskColor)
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val w = right - left
        val h = bottom - top
        // no matter visibility is, just ignore when size is zero
        if (w == 0 || h == 0) {
            return
        }

        // Skips sizes that round to zero once divided by the sampling factor.
        if (blurAlgorithm.divideCeil(w, blurInfo.sampling) == 0 || blurAlgorithm.divideCeil(h, blurInfo.sampling) == 0) {
            return
        }

        // Only a new width-height pair, such as "1080-200", counts as an update. Relayout at the
        // same size returns here without rebuilding.
        val newSize = "$w-$h"
        if (lastSize == newSize) {
            return
        }
        lastSize = newSize

        ++updateCount
        if (fixTransform) {
            updateBlurBitmap()
        }
    }
}
