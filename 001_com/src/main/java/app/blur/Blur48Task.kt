/*
 * Shrinks a bitmap so its shorter side is about 48 pixels, stretches each side up to a multiple of
 * 16, then blurs that smaller copy with the RenderScript blur intrinsic and returns it. Each run
 * creates and destroys its own RenderScript context, script and allocations, so calls share no
 * state.
 */
package app.blur

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import kotlin.math.ceil

class Blur48Task(
    private val context: Context,
    private val source: Bitmap,
    private val radius: Float
) {
    fun run(): Bitmap {
        val renderScript = RenderScript.create(context)
        val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        // The factor is the shorter side divided by 48, and it applies only when both sides exceed
        // 48; otherwise the factor is 1 and only the alignment changes the size.
        val target = (source.width > 48 && source.height > 48).let {
            if (it) {
                val largerDimension = if (source.width >= source.height) {
                    source.height
                } else {
                    source.width
                }
                largerDimension / 48f
            } else {
                1f
            }
        }
        val computed = source.let {
            val sampling = target
            val scaledWidthf = it.width / sampling
            val scaledHeightf = it.height / sampling

            val alignment = 16
            val scaledWidth = ceil(scaledWidthf).toInt().coerceAtLeast(1)
            val scaledHeight = ceil(scaledHeightf).toInt().coerceAtLeast(1)

            // Example: a 200x96 source gives factor 2 and a 100x48 copy, and width 100 rounds up
            // to 112 while 48 stays; a 40x300 source keeps factor 1 and becomes 48x304.
            val alignedWidth = if (scaledWidth % alignment != 0) {
                (scaledWidth - scaledWidth % alignment + alignment).coerceAtLeast(1)
            } else scaledWidth

            val alignedHeight = if (scaledHeight % alignment != 0) {
                (scaledHeight - scaledHeight % alignment + alignment).coerceAtLeast(1)
            } else scaledHeight

            Bitmap.createScaledBitmap(it, alignedWidth, alignedHeight, true)
        }
        val output = computed

        val input = Allocation.createFromBitmap(renderScript, output)
        val outputAllocation = Allocation.createTyped(renderScript, input.type)
        blurScript.setRadius(radius)
        blurScript.setInput(input)
        blurScript.forEach(outputAllocation)
        // The blurred pixels overwrite the scaled bitmap, which is the returned result.
        outputAllocation?.copyTo(output)
        input.destroy()
        blurScript.destroy()
        renderScript.destroy()
        outputAllocation?.destroy()

        return output
    }
}
