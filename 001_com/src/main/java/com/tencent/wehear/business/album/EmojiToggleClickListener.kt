/*
 * Switches the review comment input between the emoji panel and the keyboard on each click. It
 * first flips the layout's emoji-selected flag, then reads the flag back to choose which
 * EditorHelper call to make. Both calls receive the shared editor model, the fragment's activity,
 * the source string, a default config and the callback.
 */
package com.tencent.wehear.business.album

import android.view.View
import com.tencent.wehear.combo.emojicon.EditorViewModel
import com.tencent.wehear.ui.editor.EditorConfig
import com.tencent.wehear.ui.editor.EditorHelper
import com.tencent.wehear.ui.input.ReviewCommentLayout

internal class EmojiToggleClickListener(
    private val editorCallback: EditorCallback,
    private val layout: ReviewCommentLayout,
    private val model: EditorViewModel,
    private val source: String,
) : (View) -> Unit {
    override fun invoke(view: View) {
        layout.setEmojiSelect(!layout.isEmojiSelected())
        if (layout.isEmojiSelected()) {
            EditorHelper.showEmojiPanel(
                model,
                editorCallback.fragment.activity, source,
                EditorConfig.defaultConfig(), editorCallback)
            return
        }
        EditorHelper.showKeyboard(
            model,
            editorCallback.fragment.activity,
            false, source,
            EditorConfig.defaultConfig(), editorCallback)
    }
}
