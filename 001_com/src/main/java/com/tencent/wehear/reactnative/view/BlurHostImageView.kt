/*
 * An image view, stretched to its bounds with FIT_XY, that acts as a DrawListenerRegistry. Every
 * listener added through addDrawListener is called after each of its own onDraw passes, once
 * super.onDraw has painted the image.
 */
package com.tencent.wehear.reactnative.view

import android.content.Context
import android.graphics.Canvas
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import app.blur.DrawListenerRegistry

class BlurHostImageView(context: Context) : AppCompatImageView(context), DrawListenerRegistry {
    private val listeners = ArrayList<ViewTreeObserver.OnDrawListener>()

    init {
        scaleType = ScaleType.FIT_XY
    }

    override fun addDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        listeners.add(listener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (l in listeners) {
            l.onDraw()
        }
    }

    override fun removeDrawListener(listener: ViewTreeObserver.OnDrawListener) {
        listeners.remove(listener)
    }
}
