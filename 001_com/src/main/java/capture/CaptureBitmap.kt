package capture

import android.graphics.Bitmap
import android.view.View

/** This view drawn into a new bitmap of its size; null before it has a size. */
fun View.captureBitmap(): Bitmap? = ViewBitmaps.capture(this)
