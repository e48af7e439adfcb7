/*
 * Holds one RenderScript context and blur script for repeated use and supplies the size arithmetic
 * for downsampling before a blur. blur creates a fresh input allocation on each call, while the
 * output allocation survives across calls and is rebuilt only when the bitmap size changes.
 * computeSize fills a ScaleInfo with the padded size and the fraction of it that real content
 * covers.
 */
package app.blur

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import kotlin.math.ceil

/**
 * Blurs a bitmap in place with the RenderScript blur intrinsic, reusing the output allocation
 * while the bitmap size stays the same.
 */
class RenderScriptBlurer(context: Context) {
    val renderScript = RenderScript.create(context)
    val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
    /**
     * Recreated in blur whenever the width or height differs from the cached pair; exposed
     * read-only through allocation.
     */
    private var outputAllocation: Allocation? = null
    val allocation: Allocation? get() = outputAllocation

    private var cachedWidth = -1
    private var cachedHeight = -1

    fun blur(bitmap: Bitmap, radius: Float): Bitmap {
        val input = Allocation.createFromBitmap(renderScript, bitmap)
        // The null check covers the first call, when cachedWidth and cachedHeight are still -1.
        if (outputAllocation == null || cachedWidth != bitmap.width || cachedHeight != bitmap.height) {
            outputAllocation?.destroy()
            outputAllocation = Allocation.createTyped(renderScript, input.type)
            cachedWidth = bitmap.width
            cachedHeight = bitmap.height
        }
        blurScript.setRadius(radius)
        blurScript.setInput(input)
        blurScript.forEach(outputAllocation)
        outputAllocation?.copyTo(bitmap)
        input.destroy()

        return bitmap
    }

    fun divideCeil(numerator: Number, denominator: Float) = ceil(numerator.toFloat() / denominator).toInt()

    // Downscales by the sampling factor and rounds each side up to a multiple of 16.
    fun computeSize(width: Int, height: Int, info: ScaleInfo) {
        val alignment = 16
        val sampling = info.sampling
        val scaledWidth = divideCeil(width.toFloat(), sampling).coerceAtLeast(1)
        val scaledHeight = divideCeil(height.toFloat(), sampling).coerceAtLeast(1)
        info.alignedWidth = if (scaledWidth % alignment != 0) {
            (scaledWidth - scaledWidth % alignment + alignment).coerceAtLeast(1)
        } else scaledWidth

        info.alignedHeight = if (scaledHeight % alignment != 0) {
            (scaledHeight - scaledHeight % alignment + alignment).coerceAtLeast(1)
        } else scaledHeight

        // Ratio of content to padded size, at most 1: width 200 with sampling 2 gives 100, padded
        // to 112, so scaleX is 100/112, about 0.89.
        info.scaleY = scaledHeight.toFloat() / info.alignedHeight
        info.scaleX = scaledWidth.toFloat() / info.alignedWidth
    }

    class ScaleInfo(
        val sampling: Float
    ) {
        var scaleX = 1f
        var scaleY = 1f
        var alignedWidth = -1
        var alignedHeight = -1
        var bitmap: Bitmap? = null
    }
}
