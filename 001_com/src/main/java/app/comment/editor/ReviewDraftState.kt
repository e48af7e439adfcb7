package app.comment.editor

import com.tencent.wehear.ui.director.image.ImageItemViewModule

/** Saved edit content for one review editor draft. */
class ReviewDraftState(
    val text: CharSequence?,
    var images: List<ImageItemViewModule>,
)
