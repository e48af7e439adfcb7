/*
 * Click listener that closes the editor through EditorController, whatever view was clicked.
 */
package com.tencent.wehear.business.album

import android.view.View
import com.tencent.wehear.combo.editor.EditorController

internal class EditorClickHandler(
    private val controller: EditorController,
) : (View) -> Unit {
    override fun invoke(v: View) {
        controller.dismiss()
    }
}
