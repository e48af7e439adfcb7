/*
 * Shows tags in a horizontally scrolling row: a horizontal LinearLayout holds the tags, and a
 * TagAdapter built on it forwards each clicked TagItem to onTagClick. draw fades out whichever
 * edge still has content to scroll to, by masking the drawn layer with a gradient.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.tencent.wehear.core.storage.entity.TagItem
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.wrapContent

class TagLayout(context: Context) : HorizontalScrollView(context) {

    /**
     * Fade width in pixels, shared by both gradients and the rectangles drawn with them.
     */
    private val fadeWidth = dip(20).toFloat()
    protected val scroller: LinearLayout
    private var fadePaint = Paint().apply {
        style = Paint.Style.FILL
        // DST_IN keeps the content already drawn, scaled by the paint's alpha, so the gradient
        // fades content rather than painting over it.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    /**
     * Transparent at x 0 and opaque at fadeWidth, so content fades toward the left edge; rightFade
     * is the mirror image.
     */
    private val leftFade = LinearGradient(
        0f, 0f, fadeWidth, 0f,
        intArrayOf(Color.TRANSPARENT, Color.BLACK), null, Shader.TileMode.CLAMP
    )
    private val rightFade = LinearGradient(
        0f, 0f, fadeWidth, 0f,
        intArrayOf(Color.BLACK, Color.TRANSPARENT), null, Shader.TileMode.CLAMP
    )

    init {
        scroller = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        // onTagClick is read when a tag is clicked, so it may be set after construction.
        TagAdapter(scroller) {
            onTagClick?.invoke(it)
        }

        isHorizontalScrollBarEnabled = false
        clipToPadding = true
        addView(
            scroller, FrameLayout.LayoutParams(
                wrapContent, wrapContent
            )
        )
    }

    override fun draw(canvas: Canvas) {
        // The layer covers only the visible window, starting at scrollX, so the mask affects just
        // what is on screen.
        val count = canvas.saveLayer(
            scrollX.toFloat(),
            0f,
            scrollX.toFloat() + width,
            height.toFloat(),
            null
        )
        super.draw(canvas)
        // -1 asks whether content lies off the left edge.
        if (canScrollHorizontally(-1)) {
            fadePaint.shader = leftFade
            canvas.translate(scrollX.toFloat(), 0f)
            canvas.drawRect(0f, 0f, fadeWidth, height.toFloat(), fadePaint)
        }
        if (canScrollHorizontally(1)) {
            fadePaint.shader = rightFade
            // Translations add up: with scrollX 100, width 300 and fadeWidth 60, the left fade
            // covers 100 to 160 and the right fade 340 to 400. When no left fade is drawn, scrollX
            // is 0 and the right fade lands at width minus fadeWidth.
            canvas.translate(width - fadeWidth, 0f)
            canvas.drawRect(0f, 0f, fadeWidth, height.toFloat(), fadePaint)
        }
        // Restoring the layer blends the masked content back onto the canvas.
        canvas.restoreToCount(count)
    }

    var onTagClick: ((TagItem) -> Unit)? = null

}
