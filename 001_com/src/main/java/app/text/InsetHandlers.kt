package app.text

import com.qmuiteam.qmui.util.QMUIWindowInsetHelper

object InsetHandlers {
    /** Pads only the bottom, by the navigation bar inset. */
    @JvmField
    val navigationBarHandler = QMUIWindowInsetHelper.InsetHandler { view, insets ->
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, insets.bottom)
    }
}
