/*
 * Stacks a BlurView over its BlurHostImageView, both filling the frame, and forwards bitmaps to
 * the image underneath. onMeasure also records the parent's larger inner side in pSize and logs
 * the measurement.
 */
package com.tencent.wehear.reactnative.view

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.FrameLayout
import app.central.AppLoggers
import com.tencent.wehear.combo.blur.BlurView
import kotlin.math.max

class WHBlurHashImageView(context: Context) : FrameLayout(context) {

    val blurHashImageView = BlurHostImageView(context)

    val coverBlurView = BlurView(blurHashImageView)

    var pSize: Int? = null
        private set

    init {
        addView(blurHashImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(coverBlurView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun modifySpec(parentSize: Int?, spec: Int): Int {
        if (parentSize != null) {
            if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
                return spec
            }
            return MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY)
        }
        return spec
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val p = parent
        // Takes the parent's larger inner side, e.g. 300 x 200 with 10 px padding all round gives
        // max(280, 180) = 280; it is null when the parent is not a ViewGroup.
        val parentSize = if (p is ViewGroup) {
            max(p.width - p.paddingLeft - p.paddingRight, p.height - p.paddingTop - p.paddingBottom)
        } else null
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Set after super.onMeasure, so it is refreshed on every measure pass without changing the
        // specs used for this one.
        pSize = parentSize
        AppLoggers.defaultLogger.info("WHBlurHashImageView", "onMeasure: ${width}/${height} ${parentSize} ${widthMeasureSpec.toString(16)}/${heightMeasureSpec.toString(16)} ${layoutParams.width}/${layoutParams.height}")
    }

    fun setImageBitmap(bm: Bitmap) {
        blurHashImageView.setImageBitmap(bm)
    }
}
