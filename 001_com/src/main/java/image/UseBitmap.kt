package image

import android.graphics.Bitmap

/** Runs block with the bitmap, then recycles the bitmap, also when block throws. */
inline fun <R> useBitmap(bitmap: Bitmap, block: (Bitmap) -> R): R =
    try {
        block(bitmap)
    } finally {
        bitmap.recycle()
    }
