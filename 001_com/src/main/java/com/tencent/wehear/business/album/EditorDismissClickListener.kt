/*
 * On click, closes the editor through its controller and ignores the clicked view.
 */
package com.tencent.wehear.business.album

import android.view.View
import com.tencent.wehear.combo.editor.EditorController

class EditorDismissClickListener(
    private val controller: EditorController,
) : (View) -> Unit {
    override fun invoke(it: View) {
        controller.dismiss()
    }
}
