/*
 * Callback for a typed tag: trims the text, applies it to the editor through the fragment, then
 * dismisses the controller.
 */
package com.tencent.wehear.business.recorder

import com.tencent.wehear.business.recorder.view.TagInputEditor
import com.tencent.wehear.combo.editor.EditorController

class TagInputAction(
    private val f: AudioEditBaseFragment,
    private val editor: TagInputEditor,
    private val controller: EditorController
) : (String) -> Unit {

    override fun invoke(tag: String) {
        f.applyTagText(editor, tag.trim())
        controller.dismiss()
    }
}
