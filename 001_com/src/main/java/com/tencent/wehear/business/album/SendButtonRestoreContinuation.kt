/*
 * Makes the send button clickable again after a failed correction submit, without dismissing the
 * editor.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.ui.editor.CorrectTextInputLayout

class SendButtonRestoreContinuation(
    private val inputLayout: CorrectTextInputLayout,
) {
    suspend fun run() {
        inputLayout.sendBtn.isClickable = true
    }
}
