/*
 * Send-button handler that starts the text send on the IO dispatcher, then discards the saved
 * draft and empties the editor.
 */
package chat.callbacks

import android.view.View
import app.requireLoginSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SendClickAction(private val fragment: com.tencent.wehear.business.chat.ChatFragment, private val layout: com.tencent.wehear.ui.input.ChatCommentLayout) : Function1<View, Unit> {
    override fun invoke(v: View) {
        // Without sessionVid nothing happens, not even clearing the editor; a non-numeric value
        // makes toLong throw.
        val vidStr = fragment.getArguments()?.getString("sessionVid") ?: return
        val vid = vidStr.toLong()
        val text = layout.editText.getText()?.toString()
        if (!text.isNullOrEmpty()) {
            requireLoginSession().launch(Dispatchers.IO) {
                sendTextMessageCoroutine(vid, text, fragment)
            }
        }

        // Runs even when the text was empty; without a draftKey, the editor keeps its text.
        val draftKey = layout.draftKey ?: return
        SendDispatcherHolder.getDispatcher().remove(draftKey)
        layout.fillEditText("")
    }
}
