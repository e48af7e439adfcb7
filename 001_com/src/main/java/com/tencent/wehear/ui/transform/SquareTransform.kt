/*
 * Crops a bitmap to a square centred on a focus point, scaled by per-axis factors and optionally
 * given rounded corners, as a Glide transformation. The parameter string in cacheKey drives the
 * disk-cache digest, equals and hashCode, so identical parameters share cached results. transform
 * first crops, then rounds only if radius is positive. If the crop fails the source bitmap comes
 * back untouched; if rounding fails the unrounded crop comes back.
 */
package com.tencent.wehear.ui.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest
import app.central.AppLoggers
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import app.activity.LogTagOwner

@Suppress("DEPRECATION")
class SquareTransform(private val focusX: Float, private val focusY: Float, private val scaleX: Float, private val scaleY: Float, private val radius: Int = 0) : BitmapTransformation(), LogTagOwner {
    /**
     * equals and hashCode compare only this string, so two transforms with the same focus,
     * scale and radius values count as equal.
     */
    private val cacheKey = "com.tencent.wehear.ui.transform.SquareTransform:$focusX-$focusY-$scaleX-$scaleY-$radius"
    /**
     * Encoded once with Glide's key charset so every digest update feeds the same bytes as the key
     * string.
     */
    private val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Only the parameter string goes into the digest, so the disk cache tells transforms apart
        // purely by focus, scale and radius.
        messageDigest.update(cacheKeyBytes)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = try {
            val computeCropRect = computeCropRect(toTransform.width, toTransform.height, focusX, focusY, scaleX, scaleY)
            // Null matrix and no filtering make this a plain pixel copy of the crop rect.
            Bitmap.createBitmap(toTransform, computeCropRect[0], computeCropRect[1], computeCropRect[2], computeCropRect[3], null, false)
        } catch (e2: Exception) {
            AppLoggers.logger.e(TAG, "Exception when trying to orient image", e2)
            // Returns the source bitmap as is, so the caller always gets a bitmap.
            return toTransform
        }
        try {
            return if (radius > 0) {
                // Draws onto a bitmap taken from the Glide pool.
                TransformationUtils.roundedCorners(pool, bitmap, radius)
            }
            else bitmap
        } catch (e: Exception) {
            AppLoggers.logger.e(TAG, "Exception when trying to orient image", e)
            return bitmap
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is SquareTransform && other.cacheKey == cacheKey
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

    companion object {
        // Square crop as [left, top, size, size], centred on the focus point and kept inside the image.
        private fun computeCropRect(width: Int, height: Int, focusX: Float, focusY: Float, scaleX: Float, scaleY: Float): IntArray {
            // The side is the smaller of the two scaled dimensions, each scale capped at 1.
            // Example: 1000x600 with scales 1 and 1 gives min(1000, 600) = 600.
            val size = (scaleX.coerceAtMost(1.0f) * width.toFloat()).coerceAtMost(scaleY.coerceAtMost(1.0f) * height.toFloat())
            // Clamped to 0 first, then so the square ends at the right edge. Example: focusX 0.9
            // on width 1000 with size 600 gives 900 - 300 = 600, capped at 1000 - 600 = 400.
            val minX = (focusX * width.toFloat() - size / 2).coerceAtLeast(0.0f).coerceAtMost(width.toFloat() - size)
            val minY = (focusY * height.toFloat() - size / 2).coerceAtLeast(0.0f).coerceAtMost(height.toFloat() - size)
            // Truncation to Int can lose under a pixel. The example above gives [400, 0, 600, 600]
            // when focusY is 0.5.
            return intArrayOf(minX.toInt(), minY.toInt(), size.toInt(), size.toInt())
        }
    }

}
