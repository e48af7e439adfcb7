package app.insets

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Moves view up with the soft keyboard while it animates in or out, by the part of the keyboard
 * above the navigation bar, when followIme is set.
 */
class InsetsAnimationCallback(
    dispatchMode: Int,
    private val followIme: Boolean,
    private val view: View
) : WindowInsetsAnimationCompat.Callback(dispatchMode) {

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        if (followIme) {
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.translationY = -(ime - nav).coerceAtLeast(0).toFloat()
        }
        return insets
    }
}
