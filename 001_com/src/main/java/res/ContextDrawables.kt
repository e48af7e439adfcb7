package res

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

/** Drawable resources through ContextCompat, and drawables rendered to bitmaps. */
object ContextDrawables {
    @JvmStatic fun getDrawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

    @JvmStatic fun loadDrawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

    /** The drawable drawn at its intrinsic size into a new bitmap. */
    @JvmStatic fun createBitmap(drawable: Drawable): Bitmap = drawable.toBitmap()
}
