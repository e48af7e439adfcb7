/*
 * Click handler, usable as a (View) -> Unit, that passes the image view's media info to
 * clickAction only when present and showOperations is set.
 */
package app.media.grid

import android.view.View
import com.tencent.wehear.combo.media.ImageItemView
import com.tencent.wehear.combo.media.MediaItemInfo

class ImageClickListener(
    private val imageView: ImageItemView,
    private val clickAction: (MediaItemInfo) -> Unit
) : (View) -> Unit {
    override fun invoke(view: View) {
        imageView.mediaInfo?.let { mediaItemInfo ->
            if (mediaItemInfo.showOperations) {
                clickAction(mediaItemInfo)
            }
        }
    }
}
