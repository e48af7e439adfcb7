/*
 * Passes the editor controller's offset to the fragment's offsetListener, and does nothing while
 * that listener is null.
 */
package chat.callbacks

internal class EditorDataCallback(private val fragment: com.tencent.wehear.business.chat.ChatFragment) : Function1<com.tencent.wehear.combo.editor.EditorController, Unit> {
    override fun invoke(editorController: com.tencent.wehear.combo.editor.EditorController) {
        val offsetListener = fragment.offsetListener
        if (offsetListener != null) {
            offsetListener.invoke(editorController.offset)
        }
    }
}
