/*
 * Removes the image at the given position by editing a copy of the layout's list and setting that
 * copy back.
 */
package com.tencent.wehear.business.album

import android.net.Uri
import com.tencent.wehear.ui.input.ReviewCommentLayout

internal class ImageRemoveListener(private val layout: ReviewCommentLayout) :
    (Uri, Int) -> Unit {
    override fun invoke(uri: Uri, index: Int) {
        layout.updateImages(layout.images.toMutableList().apply { removeAt(index) })
    }
}
