package extensions

import android.view.View
import androidx.core.view.ViewCompat

/** Lets the view draw under the system bars: it takes no padding for them and passes the insets on. */
fun View.applyEdgeToEdge() {
    fitsSystemWindows = false
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets -> insets }
}
