/*
 * Removes every image with the given uri from the comment layout by copying the others, in order,
 * into a new list passed to updateImages.
 */
package chat.callbacks

import com.tencent.wehear.ui.director.image.ImageItemViewModule

internal class ImageRemovalCallback(private val layout: com.tencent.wehear.ui.input.ChatCommentLayout) : Function2<android.net.Uri, Int, Unit> {
    override fun invoke(uri: android.net.Uri, index: Int) {
        val updated = ArrayList<ImageItemViewModule>()

        for (image in layout.images) {
            if (image.uri != uri) {
                updated.add(image)
            }
        }

        layout.updateImages(updated)
    }
}
