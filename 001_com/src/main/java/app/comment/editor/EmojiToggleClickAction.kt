/*
 * Flips the layout's emojiSelect flag, then uses the new value to either open the controller's
 * emoji panel or show the keyboard for the current editor's input view.
 */
package app.comment.editor

import android.view.View
import com.tencent.wehear.combo.editor.EditorController
import com.tencent.wehear.ui.input.ReviewCommentLayout
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

/** Toggles in-app emoji panel or showing the system keyboard. */
internal class EmojiToggleClickAction(
    private val layout: ReviewCommentLayout,
    private val controller: EditorController,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        layout.emojiSelect = !layout.emojiSelect
        if (layout.emojiSelect) {
            controller.showEmojiPanel()
        } else {
            // With no current editor, the flag is still cleared but no keyboard appears.
            controller.currentEditor?.let { editor ->
                QMUIKeyboardHelper.showKeyboard(editor.inputView, false)
            }
        }
    }
}
