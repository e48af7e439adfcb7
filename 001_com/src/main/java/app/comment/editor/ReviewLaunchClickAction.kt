/*
 * On click, sets the helper's draftEnabled flag and then launches its image picker with the
 * editor's current images.
 */
package app.comment.editor

import android.view.View
import app.imageselect.ImageSelectInput
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import com.tencent.wehear.ui.input.BaseCommentInputLayout

/** Opens the app-owned image selector from the review editor. */
internal class ReviewLaunchClickAction(
    private val helper: ReviewEditorHelper,
    private val editor: BaseCommentInputLayout,
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        helper.draftEnabled = true
        // ArrayList(editor.images) copies the list, so the picker does not share the editor's live
        // list. The flag is true when maxImageCount is below 2, e.g. 1 gives true and 9 gives
        // false.
        helper.imagePickerLauncher.launch(
            ImageSelectInput(
                ArrayList(editor.images),
                helper.maxImageCount < 2,
            )
        )
    }
}
