/*
 * Loads an image from a content uri, decodes it, scales it to a set width and shows it in an image
 * view; any failure leaves the view as it was.
 */
package app.comment.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.appcompat.widget.AppCompatImageView

import com.tencent.wehear.ui.input.BaseCommentInputLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadImageToView(
  imageView: AppCompatImageView,
  uri: Uri,
  layout: BaseCommentInputLayout,
  width: Int
) {
  // The outer runCatching covers opening the descriptor; the inner one covers decoding and
  // scaling, so errors are never rethrown.
  runCatching {
    val parcelFileDescriptor =
      imageView.context.contentResolver.openFileDescriptor(uri, "r", null)

    // use closes the descriptor after decoding, even when decoding fails.
    parcelFileDescriptor?.use {
      runCatching {
        val fileDescriptor = it.fileDescriptor

        val options = BitmapFactory.Options().also {
          // RGB_565 stores two bytes per pixel and drops alpha.
          it.inPreferredConfig = Bitmap.Config.RGB_565
        }
        val bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
        bitmap?.let { b ->
          // scale to the given width, keeping the aspect ratio
          val scale = b.height.toFloat() / b.width
          val bw = width
          // For a 1000x500 bitmap and width 300, scale is 0.5, so bh is 150.
          val bh = (bw * scale).toInt()

          val scaledMap = Bitmap.createScaledBitmap(
            b,
            bw,
            bh,
            false
          )

          // Only this call runs on the main thread; decoding runs on the caller's dispatcher.
          withContext(Dispatchers.Main) {
            imageView.setImageBitmap(scaledMap)
          }
        }
      }
    }
  }
}
