/*
 * Turns an AvifDecoder's output into a Glide BitmapResource drawn into a pooled ARGB_8888 bitmap.
 * It shrinks the result when Glide asks for a smaller target. The decoder is released on both
 * paths, so callers must not use it afterwards.
 */
@file:JvmName("FastImageGlideModuleKt")

package com.tencent.wehear.reactnative.fastimage

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.tencent.libavif.AvifDecoder
import kotlin.math.max

fun AvifDecoder.readBitmapResource(glide: Glide, width: Int, height: Int): BitmapResource? {
  // A false decode yields null, which Glide treats as this decoder producing nothing.
  if (!decode()) {
    Log.i("AvifDecoder", "decode return falied.")
    release()
    return null
  }
  val bmpInfo = image
  val bitmapPool = glide.bitmapPool
  var bitmap = bitmapPool.get(bmpInfo.width, bmpInfo.height, Bitmap.Config.ARGB_8888)
  drawInto(bitmap)
  release()

  // Downscale when the requested size is smaller than the decoded image
  if (width != Int.MIN_VALUE && height != Int.MIN_VALUE &&
    width < bmpInfo.width && height < bmpInfo.height) {
    val wRatio = 1.0f * width / bmpInfo.width
    val hRatio = 1.0f * height / bmpInfo.height
    // The larger ratio keeps both sides at or above the target. For a 1000x800 decode with a
    // 500x200 target, the ratios are 0.5 and 0.25, the scale is 0.5 and the result is 500x400.
    val finalRatio = max(wRatio, hRatio)
    val scaledBitmap = bitmapPool.get(
      (bmpInfo.width * finalRatio).toInt(),
      (bmpInfo.height * finalRatio).toInt(),
      Bitmap.Config.ARGB_8888)
    val scaledCanvas = Canvas(scaledBitmap)
    scaledCanvas.scale(finalRatio, finalRatio)
    scaledCanvas.drawBitmap(bitmap, 0f, 0f, null)
    scaledCanvas.setBitmap(null)
    // The full-size bitmap is no longer needed once drawn, so it is returned to the pool for
    // reuse.
    bitmapPool.put(bitmap)
    bitmap = scaledBitmap
  }
  return BitmapResource(bitmap, bitmapPool)
}
