package insets

import android.view.View
import androidx.core.graphics.Insets
import com.qmuiteam.qmui.util.QMUIWindowInsetHelper

/**
 * Pads the view's bottom by the inset it is handed plus bottomOffset, then passes that bottom
 * padding to onInsets.
 */
class InsetsListener(private val bottomOffset: Int, private val onInsets: (Int) -> Unit) : QMUIWindowInsetHelper.InsetHandler {
    override fun handleInset(view: View, insets: Insets) {
        val bottom = insets.bottom + bottomOffset
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
        onInsets(bottom)
    }
}
