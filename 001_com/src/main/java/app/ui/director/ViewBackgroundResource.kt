package app.ui.director

import android.view.View

/**
 * Sets the view's background to one of the given resources depending on the given state.
 */
class ViewBackgroundResource(
    private val view: View,
    private val offResource: Int,
    private val onResource: Int
) : DarkModeListener {

    override fun apply(darkMode: Boolean) {
        // Any exception from setting the background, such as an unknown resource id, is swallowed.
        runCatching {
            view.setBackgroundResource(if (darkMode) onResource else offResource)
        }
    }
}
