/*
 * Builds a new image list without the given uri and passes it back to the editor through
 * updateImages.
 */
package app.comment.editor

import android.net.Uri
import com.tencent.wehear.ui.director.image.ImageItemViewModule
import com.tencent.wehear.ui.input.BaseCommentInputLayout

/** Removes one selected image from the current review editor. */
internal class ImageRemoveAction(
    private val editor: BaseCommentInputLayout,
) : Function2<Uri, Int, Unit> {
    override fun invoke(uri: Uri, position: Int) {
        val restImages = mutableListOf<ImageItemViewModule>()
        editor.images.forEach { image ->
            if (image.uri != uri) {
                restImages += image
            }
        }
        editor.updateImages(restImages)
    }
}
