package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.FrameLayout
import app.blurhash.BlurHashDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import of.AppScope

/**
 * Overlay of the voice room page drawn behind its tip children: the album cover's blur hash,
 * decoded off the main thread once the size is known and shown at animProgress alpha (0 to 1).
 */
class RemoteTipLayout(context: Context) : FrameLayout(context) {

    var blurHash: String? = null
        set(value) {
            if (field != value) {
                field = value
                blurBitmap = null
                invalidate()
            }
        }

    var animProgress = 0f

    private var blurBitmap: Bitmap? = null
    private var blurJob: Job? = null
    private val blurPaint = Paint()

    init {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val hash = blurHash
        if (hash != null && width > 0 && height > 0 &&
            (blurBitmap == null || blurBitmap!!.width != width || blurBitmap!!.height != height) && blurJob == null
        ) {
            blurJob = AppScope.appScope.launch(Dispatchers.Default) {
                val bitmap = BlurHashDecoder.decode(hash, width, height)
                withContext(Dispatchers.Main) {
                    blurJob = null
                    // A hash changed meanwhile leaves this result unused.
                    if (blurHash == hash) {
                        blurBitmap = bitmap
                        invalidate()
                    }
                }
            }
        }
        blurBitmap?.let {
            blurPaint.alpha = (animProgress * 0xFF).toInt()
            canvas.drawBitmap(it, 0f, 0f, blurPaint)
        }
        super.dispatchDraw(canvas)
    }
}
