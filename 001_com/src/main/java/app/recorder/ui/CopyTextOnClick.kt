/*
 * Click handler that copies the stored text, or an empty string when it is null, to the clipboard
 * using the TextView's context.
 */
package app.recorder.ui

import android.view.View
import android.widget.TextView
import app.bonus.BonusHelper

class CopyTextOnClick(private val view: TextView, private val text: String?) : (View) -> Unit {
    override fun invoke(it: View) {
        BonusHelper.copyToClipboard(view.context, text ?: "")
    }
}
