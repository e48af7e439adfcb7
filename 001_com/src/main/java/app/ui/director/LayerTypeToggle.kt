package app.ui.director

import android.view.View
import com.qmuiteam.qmui.skin.QMUISkinManager

/**
 * Passes [View.LAYER_TYPE_HARDWARE] for the view to the skin manager in the selected state
 * and [View.LAYER_TYPE_SOFTWARE] otherwise.
 */
class LayerTypeToggle(val view: View) : DarkModeListener {

    override fun apply(darkMode: Boolean) {
        // Looked up from the view's context on every call rather than held.
        val skinManager = QMUISkinManager.defaultInstance(view.context)
        skinManager.dispatch(view, if (darkMode) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE)
    }
}
