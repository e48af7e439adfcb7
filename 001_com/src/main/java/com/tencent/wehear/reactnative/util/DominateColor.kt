/*
 * Computes one representative colour for a bitmap, optionally limited to a rectangle, by
 * converting pixels to integer HSV and voting on them. Builder.build scales the bitmap down,
 * scales the region to match, reads the pixels, converts each one to HSV and passes them to
 * bucketize. bucketize groups hues into overlapping 60-degree windows. dominatePoint takes the
 * fullest window, keeps its most populated saturation or value band and averages hue on the
 * circle. darkerHSV then snaps the hue and caps saturation and value before the result is
 * converted back to RGB and stored in a DominateColor.
 */
package com.tencent.wehear.reactnative.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Dominate Color
 */
class DominateColor {
    /**
     * 返回封面图的主要色调, 使用 rgb 表示法
     *
     * @return Color dominate color represented by 0xAARRGGBB
     */
    var color: Int = 0
    /**
     * Stays false until Builder.build sets it to true together with color.
     */
    var isSucc: Boolean = false

    /**
     * Builder for the [DominateColor].
     */
    class Builder(mBitmap: Bitmap) {

        private val mBitmap: Bitmap
        /**
         * Sub-rectangle of mBitmap in that bitmap's own pixel coordinates; null means every pixel
         * is used. When the bitmap is scaled, build rewrites this same Rect in place, so
         * afterwards it holds scaled coordinates. Its edges must lie inside the bitmap, or the row
         * copy in getPixelsFromBitmap throws.
         */
        var mRegion: Rect? = null

        /**
         * 将原图进行缩放再进行处理, 可提高效率
         */
        var mResizeArea = DEFAULT_RESIZE_BITMAP_AREA
        /**
         * Target longest side in pixels; it is only consulted when mResizeArea is zero or
         * negative, and -1 leaves it off.
         */
        var mResizeMaxDimension = -1

        init {
            this.mBitmap = mBitmap
            mRegion = null
            mResizeArea = DEFAULT_RESIZE_BITMAP_AREA
            mResizeMaxDimension = -1
        }

        /**
         * 获取图片所有颜色的 HSV 颜色空间分布
         *
         * @param chan H/S/V 分别代表 x 轴的值，在 h 空间18个点，s/v空间有10个点
         */
        private fun bucketHSV(hsvs: List<HSV>, chan: String): ArrayList<ArrayList<HSV>> {
            // Hue uses 18 buckets of 20 degrees over 0..359, while saturation and value use 10
            // buckets of 10 over 0..100. step is the width of the window each point is counted in,
            // so for s and v step/bindex is 1 and each point lands in exactly one bucket.
            val isH = chan == "h"
            val step = if (isH) 60 else 10
            val bindex = if (isH) 20 else 10
            val range = if (isH) 360 else 100
            val list = ArrayList<ArrayList<HSV>>(range / bindex)

            for (i in 0 until range / bindex) {
                list.add(ArrayList())
            }

            for ((i, hsv) in hsvs.withIndex()) {
                // Grey and black pixels have no meaningful hue, so they are left out of every
                // channel's buckets.
                if (hsv.s == 0 || hsv.v == 0) continue

                val pos = if (isH) hsv.h else if (chan == "s") hsv.s else hsv.v
                var bucketIndex = (pos.toFloat() / bindex).toInt()
                // Clamps the top edge: an s or v of 100 gives index 10, which is folded into
                // bucket 9.
                if (bucketIndex > range / bindex - 1) bucketIndex = range / bindex - 1
                list[bucketIndex].add(hsv)
                // make prev `step` interval also
                bucketIndex = if (bucketIndex < step / bindex) range / bindex + bucketIndex else bucketIndex
                // For hue, a point in bucket b is also added to b-1 and b-2, so bucket i counts
                // hues in [20i, 20i+60). Adding 18 first keeps the modulo non-negative: h=10 is
                // bucket 0, is shifted to 18, and also lands in 17 and 16, so the window wraps
                // across 0 degrees.
                for (idx in 1 until step / bindex) {
                    list[(bucketIndex - idx) % (range / bindex)].add(hsv)
                }
            }

            if (list.size > 1) {
                // Sorting by population means an index no longer says which range a bucket covers;
                // callers only use element 0, the fullest. If no pixel was counted, every bucket
                // is empty and element 0 is an empty list.
                list.sortByDescending { it.size }
            }

            return list
        }

        /**
         * 桶化 Bitmap 里所有的 Pixel
         *
         * @param hsvs       图中所有的颜色点
         * @return 主要色调的 rgb 值
         */
        private fun bucketize(hsvs: List<HSV>): Int {
            // points[0] is the fullest 60-degree hue window; if it is empty, dominatePoint falls
            // back to the default grey, which still passes through darkerHSV.
            val points = bucketHSV(hsvs, "h")
            var dominate = dominatePoint(points[0])
            var dominateRGB = hsv2rgb(darkerHSV(dominate))

            return dominateRGB
        }


        private fun darkerHSV(hsv: HSV): HSV {
            // Caps saturation and value at 40 and snaps hue to Munsull's 40 steps of 9 degrees:
            // h=100 gives round(11.1)=11, so 99, and h=357 rounds to step 40, which wraps to 0.
            return HSV(Munsull.toMunsellHue(hsv.h), min(hsv.s, 40), min(hsv.v, 40))
        }

        /**
         * 在桶中获取主要颜色
         *
         * @param points 桶内所有颜色
         * @return HSV 表示的颜色
         */
        private fun dominatePoint(points: ArrayList<HSV>): HSV {
            val availPoints = ArrayList<HSV>()
            // ignore none color that s <= 10 or v <= 10
            for (hsv in points) {
                // This is stricter than the zero check in bucketHSV: pixels with s or v of 10 or
                // less are dropped here.
                if (hsv.s > 10 && hsv.v > 10) {
                    availPoints.add(hsv)
                }
            }
            // return the grey color
            if (availPoints.isEmpty()) {
                return hsv(DEFAULT_COLOR)
            }
            val h = bucketHSV(availPoints, "s")
            val v = bucketHSV(availPoints, "v")
            // Picks the bigger list, either the most common saturation band or the most common
            // value band; a tie goes to the value band. Every remaining point has s and v above
            // 10, so each one lands in some bucket. The chosen list is therefore non-empty, and
            // step below is never zero.
            val selectPoints = if (h[0].size > v[0].size) h[0] else v[0]

            var cx = 0.0
            var cy = 0.0
            var s = 0
            var vi = 0
            val step: Int = selectPoints.size
            for (hsv in selectPoints) {
                // Hue is averaged as unit vectors on the circle rather than as plain numbers, so
                // hues 350 and 10 average to 0 instead of 180.
                val r = hsv.h * PI / 180
                val px = cos(r)
                val py = sin(r)
                cx += px
                cy += py
                s += hsv.s
                vi += hsv.v
            }

            cx /= step.toDouble()
            cy /= step.toDouble()

            // atan2 gives an angle in (-π, π], and dividing by 2π turns it into a fraction in
            // (-0.5, 0.5]. An x component of exactly zero is taken as hue 0.
            var nr = if (cx == 0.0) 0.0 else atan2(cy, cx)
            nr /= PI
            nr /= 2.0

            // Negative fractions are moved up by one full turn: -0.25 becomes 0.75, which is 270
            // degrees.
            if (nr < 0) {
                nr += ceil(abs(nr))
            } else if (nr >= 1) {
                nr -= floor(nr)
            }
            // Saturation and value are plain integer means and are truncated.
            return HSV((nr.toFloat() * 360).toInt(), s / step, vi / step)
        }

        // get rgb pixels matrix from bitmap, limited to mRegion when it is set
        private fun getPixelsFromBitmap(bitmap: Bitmap): IntArray {
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            val allPixels = IntArray(bitmapWidth * bitmapHeight)
            bitmap.getPixels(allPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight)
            val referenceRegion = mRegion
            if (referenceRegion != null) {
                val subsetWidth = referenceRegion.width()
                val subsetHeight = referenceRegion.height()
                val subsetPixels = IntArray(subsetWidth * subsetHeight)
                for (row in 0 until subsetHeight) {
                    // Row r of the region starts at (r + top) * bitmapWidth + left in the
                    // row-major full array.
                    System.arraycopy(allPixels, (row + referenceRegion.top) * bitmapWidth + referenceRegion.left, subsetPixels, row * subsetWidth, subsetWidth)
                }
                return subsetPixels
            }
            return allPixels
        }

        private fun hsv(hex: Int): HSV {
            // Alpha is ignored and channels are scaled to 0..1. The result has h in 0..359 degrees
            // and s and v in 0..100, each truncated; pure red 0xFFFF0000 gives HSV(0, 100, 100).
            val red = Color.red(hex) * 1f / 255f
            val green = Color.green(hex) * 1f / 255f
            val blue = Color.blue(hex) * 1f / 255f

            val cMax = max(max(red, green), blue)
            val cMin = min(min(red, green), blue)

            val delta = cMax - cMin

            val v = cMax
            val s = if (cMax == 0f) 0f else delta / cMax

            val h = if (cMax == cMin) {
                0f
            } else {
                // Gives the hue in sixths of the circle, measured from the strongest channel;
                // adding 6 when green < blue keeps the red sector positive.
                val segment = if (cMax == red) {
                    (green - blue) / delta + if (green < blue) 6 else 0
                } else if (cMax == green) {
                    (blue - red) / delta + 2
                } else {
                    (red - green) / delta + 4
                }
                segment / 6f
            }

            return HSV((h * 360).toInt(), (s * 100).toInt(), (v * 100).toInt())
        }

        /**
         * Convert to Rgb with `h, s, v` channels
         * @param hsv hsv color
         * @return rgb color
         */
        private fun hsv2rgb(hsv: HSV): Int {
            val h = hsv.h / 360f
            val s = hsv.s / 100f
            val v = hsv.v / 100f

            val h6 = h * 6
            // sec is the sixth of the circle and h6 - sec is the position inside it; sec % 6 folds
            // h=360 back onto sector 0.
            val sec = h6.toInt()

            val p = v * (1 - s)
            val q = v * (1 - s * (h6 - sec))
            val t = v * (1 - s * ((1 - (h6 - sec))))

            val tp = when (sec % 6) {
                0 -> Triple(v, t, p)
                1 -> Triple(q, v, p)
                2 -> Triple(p, v, t)
                3 -> Triple(p, q, v)
                4 -> Triple(t, p, v)
                else -> Triple(v, p, q)
            }

            // Each 0..1 component is rounded to 0..255, and Color.rgb makes the result fully
            // opaque.
            return Color.rgb(Math.round(tp.first * 255f), Math.round(tp.second * 255f), Math.round(tp.third * 255f))
        }



        /**
         * Scale the bitmap down as needed.
         */
        // Scale the bitmap down if mResizeArea or mResizeMaxDimension is set.
        private fun scaleBitmapDown(bitmap: Bitmap): Bitmap {
            // The area limit wins when it is positive: a 224x224 bitmap (50176 px) against 12544
            // gives sqrt(0.25)=0.5, so 112x112. Sizes are rounded up with ceil.
            var scaleRatio = -1.0
            if (mResizeArea > 0) {
                val area = bitmap.height * bitmap.width
                if (area > mResizeArea) {
                    scaleRatio = kotlin.math.sqrt(mResizeArea.toDouble() / area)
                }
            } else if (mResizeMaxDimension > 0) {
                val maxDimension = Math.max(bitmap.width, bitmap.height)
                if (maxDimension > mResizeMaxDimension) {
                    scaleRatio = mResizeMaxDimension.toDouble() / maxDimension
                }
            }
            if (scaleRatio <= 0) { // Bitmap does not need to be scaled.
                // Returns the same instance. build compares against mBitmap to decide whether to
                // rescale mRegion and whether to recycle.
                return bitmap
            }
            return Bitmap.createScaledBitmap(bitmap, ceil(bitmap.width * scaleRatio).toInt(),
                    ceil(bitmap.height * scaleRatio).toInt(), false)
        }

        /**
         * Generate result.
         */
        fun build(): DominateColor {
            val dominateColor = DominateColor()
            val bitmap = scaleBitmapDown(mBitmap)

            val region = mRegion
            if (bitmap != mBitmap && region != null) {
                // If we have scaled the bitmap, make the rect's region similarly scaled
                val scaleRatio = bitmap.width.toDouble() / mBitmap.width
                with(region) {
                    left = (left * scaleRatio).toInt()
                    top = (top * scaleRatio).toInt()
                    right = min(Math.ceil((right * scaleRatio)).toInt(), bitmap.width)
                    bottom = min(Math.ceil((bottom * scaleRatio)).toInt(), bitmap.height)
                }
            }

            // Pixels are ARGB ints in row-major order, and each one becomes an HSV object, so
            // memory grows with the area of the scaled region.
            var hsvs = getPixelsFromBitmap(bitmap)
                    .map { color ->
                        hsv(color)
                    }

            var color = bucketize(hsvs)

            // Only a scaled copy made here is recycled, after its pixels have been read; the
            // caller's bitmap is left alone.
            if (bitmap != mBitmap) {
                bitmap.recycle()
            }
            dominateColor.isSucc = true
            dominateColor.color = color

            return dominateColor
        }
    }

    companion object {

        const val DEFAULT_COLOR = 0xff888888.toInt()
        /**
         * 12544 pixels; bitmaps larger than this area are scaled down before sampling.
         */
        const val DEFAULT_RESIZE_BITMAP_AREA = 112 * 112

        const val TAG = "DominateColor"
        const val LOG_TIMINGS = true
    }
}
