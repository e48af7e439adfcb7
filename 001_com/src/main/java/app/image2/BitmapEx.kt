/*
 * Reads images from a content Uri and writes re-encoded copies to files. decodeBitmapInfo opens
 * the source three times (digest, EXIF rotation, bounds-only decode) and returns a BitmapInfo
 * whose width and height already account for a 90 or 270 degree rotation. compressIntoFile uses
 * that info to pick a power-of-two sample size, rotate the pixels and choose PNG or JPEG.
 * getFirstFrameFromGifAndIntoFile writes a GIF's first frame as PNG. Both finish through
 * writeBitmapToFile, which deletes the target file when writing fails.
 */
package app.image2

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import app.datasource.checkCanceled
import app.datasource2.MessageDigester
import app.datasource2.digest
import app.datasource2.openInput
import app.datasource2.safeDelete
import app.getLogger
import androidx.exifinterface.media.ExifInterface
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import kotlin.math.min
import pl.droidsonroids.gif.GifDrawable

suspend fun getFirstFrameFromGifAndIntoFile(uri: Uri, resolver: ContentResolver, targetFile: File) {
  checkCanceled()
  val bitmap = (resolver.openFileDescriptor(uri, "r")
    ?: throw FileNotFoundException("open file descriptor failed $uri")).use {
    checkCanceled()
    val drawable = GifDrawable(it.fileDescriptor)
    checkCanceled()
    val frame = drawable.seekToFrameAndGet(0)
    drawable.recycle()
    frame
  }

  writeBitmapToFile(targetFile, bitmap, Bitmap.CompressFormat.PNG)
  bitmap.recycle()
}

suspend fun compressIntoFile(
  uri: Uri,
  resolver: ContentResolver,
  targetFile: File,
  bitmapInfo: BitmapInfo
) {
  checkCanceled()

  // Halve the sample size until the short side and the pixel count fit the limits
  val maxWidth = 2048
  val maxPixel = 2048 * 2048
  var inSampleSize = 1
  var shortSide = min(bitmapInfo.width, bitmapInfo.height)
  var pixels = bitmapInfo.width * bitmapInfo.height
  // Example: 4000x3000 has short side 3000 > 2048, so inSampleSize becomes 2, short side 1500 and
  // pixels 12,000,000/4 = 3,000,000, which is within 4,194,304, so the loop stops.
  while (shortSide > maxWidth || pixels > maxPixel) {
    inSampleSize *= 2
    shortSide /= 2
    pixels /= 4  // 两边各除以2
  }
  val options = BitmapFactory.Options()
  options.inSampleSize = inSampleSize
  val decoded = (resolver.openFileDescriptor(uri, "r")
    ?: throw FileNotFoundException("open file descriptor failed $uri")).use {
    checkCanceled()
    BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
  }

  val rotated = if (bitmapInfo.rotation != 0) {
    val matrix = Matrix()
    matrix.postRotate(bitmapInfo.rotation.toFloat())
    // The matrix rotation produces a new bitmap, so the unrotated decode is recycled here; with
    // rotation 0 the decoded bitmap is used directly.
    val res = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
    decoded.recycle()
    res
  } else {
    decoded
  }

  // WebP is written as PNG rather than JPEG; any other or missing type is written as JPEG.
  val format = if (bitmapInfo.mimeType == "image/png" || bitmapInfo.mimeType == "image/webp") {
    Bitmap.CompressFormat.PNG
  } else {
    Bitmap.CompressFormat.JPEG
  }
  writeBitmapToFile(targetFile, rotated, format)

  rotated.recycle()
}

suspend fun decodeBitmapInfo(uri: Uri, resolver: ContentResolver): BitmapInfo {
  checkCanceled()

  // Each step opens a new stream from the Uri, since the previous stream has been read through.
  val md5 = uri.openInput(resolver).digest(MessageDigester("MD5"))
  checkCanceled()

  val rotation = uri.openInput(resolver).use {
    getBitmapRotation(it)
  }

  val options = BitmapFactory.Options()
  // Only outWidth, outHeight and outMimeType are filled; no pixels are allocated.
  options.inJustDecodeBounds = true

  checkCanceled()
  uri.openInput(resolver).use {
    BitmapFactory.decodeStream(it, null, options)
  }

  // Example: EXIF orientation 6 gives 90, so a raw 4000x3000 image is reported as 3000x4000.
  val isRotated = rotation == 90 || rotation == 270
  val w = if (isRotated) options.outHeight else options.outWidth
  val h = if (isRotated) options.outWidth else options.outHeight
  val mimeType = options.outMimeType?.lowercase(Locale.ENGLISH) ?: ""
  val bitmapInfo = BitmapInfo(w, h, rotation, mimeType, md5)
  getLogger().e(tag, "decodeBitmapInfo: $uri $bitmapInfo")
  return bitmapInfo
}

fun openFileDescriptor(uri: Uri, resolver: ContentResolver): FileDescriptor {
  val result = resolver.openFileDescriptor(uri, "r")
  if (result == null) {
    throw FileNotFoundException("open file descriptor failed $uri")
  }
  return result.fileDescriptor
}

// Maps the EXIF orientation value (6, 3, 8) to a clockwise rotation in degrees
private fun getBitmapRotation(source: InputStream): Int {
  return try {
    // A missing tag returns -1 and, like any unlisted value, maps to 0.
    when (ExifInterface(source).getAttributeInt("Orientation", -1)) {
      6 -> 90
      3 -> 180
      8 -> 270
      else -> 0
    }
  } catch (e: Throwable) {
    // An unreadable EXIF block is treated as no rotation instead of failing the whole decode.
    getLogger().logThrowable(tag, "getBitmapRotation: failed", e)
    0
  }
}

private const val tag = "BitmapEx"

suspend fun writeBitmapToFile(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat) {
  checkCanceled()
  try {
    BufferedOutputStream(file.outputStream(), 8192).use { stream ->
      if (bitmap.compress(format, 80, stream)) {
        checkCanceled()
        stream.flush()
      } else {
        throw IOException("failed to compress bitmap to ${file.absolutePath}")
      }
    }
  } catch (e: Throwable) {
    // The partly written file is removed before the error is rethrown, including when compress
    // returns false.
    file.safeDelete()
    throw e
  }
}
