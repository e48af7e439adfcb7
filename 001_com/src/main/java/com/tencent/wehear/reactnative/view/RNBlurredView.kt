/*
 * Shows a blurred version of an image loaded from a URI, stretched to fill the whole view.
 * renderImage loads the bitmap with Glide and blurs it with Blur48Task at radius 24 on the Default
 * dispatcher. It then stores the result and redraws on the main thread. renderToken ties each
 * result to the call that started it, so only the latest renderImage call can set blurredBitmap.
 */
package com.tencent.wehear.reactnative.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import app.blur.Blur48Task
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import of.AppScope

class RNBlurredView : View {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    private val rect = Rect(0, 0, 0, 0)

    internal var blurredBitmap: Bitmap? = null

    /**
     * Example: renderImage(a) takes token 1 and renderImage(b) takes token 2; if the blur for a
     * finishes last, 1 differs from 2 and that result is dropped.
     */
    private var renderToken = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        blurredBitmap?.let { bmp ->
            rect.set(0, 0, width, height)
            canvas.drawBitmap(bmp, null, rect, null)
        }
    }

    fun renderImage(uri: String) {
        val token = ++renderToken
        Glide.with(context).asBitmap()
            .load(uri)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    blurredBitmap?.recycle()
                    blurredBitmap = null
                    invalidate()
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?,
                ) {
                    AppScope.appScope.launch(Dispatchers.Main) {
                        val appContext = context.applicationContext
                        val blurred = withContext(Dispatchers.Default) { Blur48Task(appContext, resource, 24f).run() }
                        if (token != renderToken) return@launch
                        blurredBitmap = blurred
                        invalidate()
                    }
                }
            })
    }
}
