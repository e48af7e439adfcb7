package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.type.view.EmojiEditText
import com.tencent.wehear.combo.editor.EditorController

/**
 * The single-line box in which a new tag of the recording is typed. Its text is cleared each time
 * it leaves the editor controller, so it opens empty.
 */
class TagInputEditor(context: Context) : FrameLayout(context), EditorController.Editor {

    val editText = EmojiEditText(context, null).apply {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_DONE
        hint = "添加标签"
        textSize = 15f
    }

    override val editorView: View
        get() = this

    override val inputView: EmojiEditText
        get() = editText

    init {
        setPadding(dip(16), dip(12), dip(16), dip(12))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onAttached(controller: EditorController) {
    }

    override fun onDetached(controller: EditorController) {
        editText.setText("")
    }
}
