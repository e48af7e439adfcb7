/*
 * Applies one string from an emoji panel to the bound edit text. The literal "delete" removes the
 * selection or the one char before the caret, and any other string is inserted at the caret or
 * replaces the selection. Selection bounds are read fresh from the view at each step, so a cursor
 * fix-up made earlier in the call is seen by later steps.
 */
package app.emoji.input

import com.qmuiteam.qmui.type.view.EmojiEditText

class EmojiInputHandler(private val editText: EmojiEditText) : (String) -> Unit {

    override fun invoke(it: String) {
        if (it == "delete") {
            val editable = editText.text
            if (editable != null) {
                if (editText.selectionStart != editText.selectionEnd) {
                    editable.replace(
                        editText.selectionStart,
                        editText.selectionEnd,
                        ""
                    )
                } else {
                    // At caret 0 there is nothing before it, so nothing is deleted.
                    if (editText.selectionStart > 0) {
                        editable.delete(
                            editText.selectionStart - 1,
                            editText.selectionEnd
                        )
                    }
                }
            }
        } else {
            val editable = editText.text
            if (editable == null) {
                editText.setText(it)
            } else {
                // A negative bound means there is no cursor; putting the caret at the end makes
                // the string append.
                if (editText.selectionStart < 0 || editText.selectionEnd < 0) {
                    editText.setSelection(editable.length, editable.length)
                }
                if (editText.selectionStart == editText.selectionEnd) {
                    editable.insert(editText.selectionEnd, it)
                } else {
                    var selectionStart = editText.selectionStart
                    // Avoid replacing from the middle of an emoji: move the start past it
                    val emojiMatch = editText.parsedText?.findNode(editText.selectionStart)
                    if (emojiMatch != null) {
                        val matchEnd = emojiMatch.text.length + emojiMatch.end
                        // With a node end of 5 and text length 3, matchEnd is 8; a start of 7
                        // moves to 8, and any other start stays.
                        if (editText.selectionStart > emojiMatch.end && editText.selectionStart == matchEnd - 1) {
                            selectionStart = matchEnd
                        }
                    }
                    editable.replace(selectionStart, editText.selectionEnd, it)
                }
            }
        }
    }
}
