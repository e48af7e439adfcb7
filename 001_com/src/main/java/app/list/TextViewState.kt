/*
 * Binds an AppCompatTextView to a ViewDirector with a TextColorState action, keeping both enabled
 * flags in step and caching the view's text at construction.
 */
package app.list

import androidx.appcompat.widget.AppCompatTextView
import app.ui.director.TextColorState
import app.ui.director.ViewDirector

class TextViewState(
    val textView: AppCompatTextView
) : ViewDirector(textView) {

    var enabledState = true

    var text: String

    init {
        super.setEnabled(textView.isEnabled)
        addAction(TextColorState(textView))
        // Null text becomes an empty string.
        text = textView.text?.toString() ?: ""
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textView.isEnabled = enabled
    }

}
