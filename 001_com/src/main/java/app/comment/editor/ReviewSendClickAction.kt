/*
 * On click, passes the editor's params, text and image uris to the helper's onSubmit callback,
 * records the params' description in the draft cache, then clears the text and sets send.
 */
package app.comment.editor

import android.view.View
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import com.tencent.wehear.ui.input.BaseCommentInputLayout
import com.tencent.wehear.ui.input.ReviewCommentLayout

/** Sends the current review comment and clears the editor. */
internal class ReviewSendClickAction(
    private val editor: ReviewCommentLayout,
    private val helper: ReviewEditorHelper,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // Without input params, nothing is submitted, cached or cleared.
        val input = editor.input ?: return
        helper.onSubmit?.invoke(
            input,
            editor.editText.text?.toString().orEmpty(),
            editor.images.mapTo(ArrayList()) { it.uri },
        )
        helper.draftCache.put(input.describe())
        editor.setText(null)
        editor.send = true
    }
}
