package com.tencent.wehear.ui.editor

import android.app.Activity
import androidx.compose.ui.platform.EditorControllers
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.tencent.wehear.combo.editor.EditorController
import com.tencent.wehear.combo.emojicon.EditorViewModel
import com.tencent.wehear.ui.input.ReviewCommentLayout

/**
 * Opens an EditorViewModel's editor in an activity through the activity's EditorController. The
 * editor view is a ReviewCommentLayout; while it stays attached later calls reuse it and only
 * switch between keyboard and emoji panel. Detaching it closes the editor in the view model,
 * which tells the callback (a draft is saved unless it was sent), and keyboard changes in between
 * reach the callback too. Hiding the editor in the view model takes the view down.
 */
object EditorHelper {

    /** Shows the editor for the draft under [key] with the system keyboard. */
    fun showKeyboard(
        editorViewModel: EditorViewModel,
        activity: Activity?,
        emoji: Boolean,
        key: String?,
        config: EditorConfig,
        callback: EditorViewModel.Callback
    ) {
        open(editorViewModel, activity, emoji, key, config, callback)
    }

    /** Shows the editor for the draft under [key] with the emoji panel in place of the keyboard. */
    fun showEmojiPanel(
        editorViewModel: EditorViewModel,
        activity: Activity?,
        key: String?,
        config: EditorConfig,
        callback: EditorViewModel.Callback
    ) {
        open(editorViewModel, activity, true, key, config, callback)
    }

    fun showEmojiEditor(
        editorViewModel: EditorViewModel,
        activity: Activity?,
        key: String?,
        config: EditorConfig,
        callback: EditorViewModel.Callback
    ) = showEmojiPanel(editorViewModel, activity, key, config, callback)

    fun showTextEditor(
        editorViewModel: EditorViewModel,
        activity: Activity?,
        emoji: Boolean,
        key: String?,
        config: EditorConfig,
        callback: EditorViewModel.Callback
    ) = showKeyboard(editorViewModel, activity, emoji, key, config, callback)

    private fun open(
        editorViewModel: EditorViewModel,
        activity: Activity?,
        emoji: Boolean,
        key: String?,
        config: EditorConfig,
        callback: EditorViewModel.Callback
    ) {
        val controller = EditorControllers.a(activity ?: return) ?: return
        val shown = editorViewModel.editor.value?.view as? ReviewCommentLayout
        if (shown != null && controller.currentEditor === shown) {
            if (emoji) {
                controller.showEmojiPanel()
            } else {
                QMUIKeyboardHelper.showKeyboard(shown.inputView, config.requestFocus)
            }
            return
        }
        var keyboardOpen = false
        val offsetListener: (Int) -> Unit = { offset ->
            // A negative offset means the keyboard pushes the editor up.
            val open = offset < 0
            if (open != keyboardOpen) {
                keyboardOpen = open
                editorViewModel.onKeyboardChanged(open)
            }
        }
        lateinit var hideObserver: Observer<EditorViewModel.Editor?>
        val layout = object : ReviewCommentLayout(activity) {
            override fun onDetached(controller: EditorController) {
                super.onDetached(controller)
                controller.removeOffsetListener(offsetListener)
                editorViewModel.editor.removeObserver(hideObserver)
                if (editorViewModel.editor.value?.view === this) {
                    editorViewModel.hide(!send)
                }
            }
        }
        // Closed in the view model (hide, or another editor shown): take the view down too.
        hideObserver = Observer { editor ->
            if (editor?.view !== layout) {
                controller.dismissIfCurrent(layout)
            }
        }
        editorViewModel.show(EditorViewModel.Editor(layout), key?.let { EditorViewModel.Session(it) }, callback)
        editorViewModel.editor.observeForever(hideObserver)
        controller.offsetListeners.add(offsetListener)
        controller.attachEditor(layout, config.requestFocus)
        if (emoji) {
            controller.showEmojiPanel()
        }
    }
}

/**
 * Puts [text] in the editor and drops its images; [send] marks what it held as sent, so closing
 * it keeps no draft.
 */
fun EditorViewModel.Editor.reset(text: CharSequence?, send: Boolean) {
    val layout = view as? ReviewCommentLayout ?: return
    layout.setText(text)
    layout.updateImages(emptyList())
    layout.send = send
}
