package app.skin

import android.content.Context
import androidx.core.content.ContextCompat

/** A color resource of the app's theme palette (the wh_skin_support_color_* colors) for a context. */
object ThemeColors {
    @JvmStatic
    fun getThemeColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}

fun Context.getThemeColor(colorRes: Int): Int = ThemeColors.getThemeColor(this, colorRes)
