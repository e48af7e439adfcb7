package gradient

import android.graphics.drawable.GradientDrawable

/** The recorder's action gradient, pink to orange from left to right, on drawable. */
fun applyGradient(drawable: GradientDrawable) {
    drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
    drawable.colors = intArrayOf(0xFFFF117E.toInt(), 0xFFFF6939.toInt())
}
