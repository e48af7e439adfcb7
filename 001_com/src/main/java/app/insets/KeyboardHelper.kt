package app.insets

import android.view.View
import android.widget.EditText
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

/** Soft keyboard control through QMUIKeyboardHelper. */
object KeyboardHelper {
    /** Hides the keyboard of the window view is in. */
    @JvmStatic
    fun hide(view: View) = QMUIKeyboardHelper.hideKeyboard(view)

    /** Focuses editText and opens the keyboard for it, after a short delay when told. */
    @JvmStatic
    fun show(editText: EditText, delay: Boolean) = QMUIKeyboardHelper.showKeyboard(editText, delay)
}
