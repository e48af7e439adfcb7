/*
 * Maps a compress format to the name used for file extensions and MIME types; any format other
 * than JPEG or PNG gets "webp".
 */
package app.image

import android.graphics.Bitmap

internal fun formatName(format: Bitmap.CompressFormat) =
  when(format) {
      Bitmap.CompressFormat.JPEG -> "jpeg"
      Bitmap.CompressFormat.PNG -> "png"
      else -> "webp"
  }
