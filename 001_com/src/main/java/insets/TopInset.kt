package insets

import android.view.View
import androidx.core.view.WindowInsetsCompat
import util.WindowInsetsHelper

/** Pads the top of the view by the status bar and cutout insets, following their changes. */
fun View.adjustTopInset() = WindowInsetsHelper.applyInsets(
    this, WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout(), false, false
)
