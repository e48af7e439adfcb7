package com.tencent.wehear.business.album

import android.net.Uri
import com.tencent.wehear.ui.input.ReviewCommentLayout

class ImageRemoveListener(private val layout: ReviewCommentLayout) : (Uri, Int) -> Unit {
    /**
     * uri is ignored; position must be a valid index, or removeAt throws.
     */
    override fun invoke(uri: Uri, position: Int) {
        //移除图片
        layout.images.removeAt(position)
        layout.refreshImages(layout.images)
    }
}
