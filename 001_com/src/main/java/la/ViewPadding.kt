package la

import android.view.View

/** Pads the bottom of a sheet's root by [bottom] pixels, keeping the other sides. */
fun View.applyPadding(bottom: Int) = setPadding(paddingLeft, paddingTop, paddingRight, bottom)
