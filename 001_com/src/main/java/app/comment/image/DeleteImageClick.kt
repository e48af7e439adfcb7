/*
 * Builds the click handler for one attached image's delete control, which passes that image's uri
 * and index to the layout's onDelete callback when present.
 */
package app.comment.image

import android.net.Uri
import android.view.View

import com.tencent.wehear.ui.input.BaseCommentInputLayout

class DeleteImageClick(
  private val layout: BaseCommentInputLayout,
  private val uri: Uri,
  private val index: Int
) : (View) -> Unit {
  override fun invoke(view: View) {
    // Does nothing when onDelete is null.
    layout.onDelete?.invoke(uri, index)
  }
}
