package com.tencent.wehear.business.review

import com.tencent.wehear.ui.director.image.ImageItemViewModule

/** One image attached to a review draft. */
class ReviewImage(val item: ImageItemViewModule)

/** The unsent content of a review editor, stored under [key]: its text, quote and images. */
class ReviewDraft(
    val key: String,
    val text: CharSequence,
    val quote: CharSequence,
    val images: MutableList<ReviewImage>
)

/** Saves [draft] under [key]; what the editor view model keeps for a closed review editor. */
class ReviewDraftAction(val key: String, val draft: ReviewDraft)
