/*
 * Runs after a successful correction submit. It makes the send button clickable again and calls
 * dismissIfCurrent on the controller with this input layout.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.combo.editor.EditorController
import com.tencent.wehear.ui.editor.CorrectTextInputLayout

class SendButtonEnableContinuation(
    private val inputLayout: CorrectTextInputLayout,
    private val controller: EditorController,
) {
    suspend fun run() {
        inputLayout.sendBtn.isClickable = true
        controller.dismissIfCurrent(inputLayout)
    }
}
