/*
 * Callback for a picked tag suggestion: applies the suggestion's word without trimming, unlike
 * TagInputAction, then dismisses the controller.
 */
package com.tencent.wehear.business.recorder

import com.tencent.wehear.api.proto.TagSuggest
import com.tencent.wehear.business.recorder.view.TagInputEditor
import com.tencent.wehear.combo.editor.EditorController

class TagSuggestSelectAction(
    private val f: AudioEditBaseFragment,
    private val editor: TagInputEditor,
    private val controller: EditorController
) : (TagSuggest) -> Unit {
    override fun invoke(tagSuggest: TagSuggest) {
        f.applyTagText(editor, tagSuggest.word)
        controller.dismiss()
    }
}
