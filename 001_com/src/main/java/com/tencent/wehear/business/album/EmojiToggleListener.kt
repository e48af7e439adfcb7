/*
 * Click handler that flips the emoji flag on the ReviewCommentLayout and opens the matching
 * editor: the emoji editor when the flag ends up set, the text editor otherwise. Both calls pass
 * the same view model, draft key, default config and listener.
 */
package com.tencent.wehear.business.album

import android.view.View
import com.tencent.wehear.combo.emojicon.EditorViewModel
import com.tencent.wehear.ui.editor.EditorConfig
import com.tencent.wehear.ui.editor.EditorHelper
import com.tencent.wehear.ui.input.ReviewCommentLayout

class EmojiToggleListener(
    private val reviewEditorListener: ReviewEditorListener,
    private val layout: ReviewCommentLayout,
    private val editorViewModel: EditorViewModel,
    private val draftKey: String
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The flag is flipped first and then read back, so the branch follows the new state, not
        // the old one.
        layout.setEmojiSelect(!layout.isEmojiSelected)
        if (layout.isEmojiSelected) {
            //弹出表情键盘
            EditorHelper.showEmojiEditor(
                editorViewModel,
                reviewEditorListener.fragment.activity,
                draftKey,
                EditorConfig.Default.create(),
                reviewEditorListener
            )
        } else {
            //弹出文字键盘
            EditorHelper.showTextEditor(
                editorViewModel,
                reviewEditorListener.fragment.activity,
                false,
                draftKey,
                EditorConfig.Default.create(),
                reviewEditorListener
            )
        }
    }
}
