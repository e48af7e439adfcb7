/*
 * Writes reviewId as a string under two extraParams keys, then sets the album view model's sheet
 * state to OPEN_WITH_COMMENT_LIST.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.business.album.viewModel.SheetState

class OpenCommentListCoroutine(private val fragment: TrackSttFragment, private val reviewId: Long) {

    operator fun invoke() {
        fragment.albumViewModel.extraParams["reviewId"] = reviewId.toString()
        fragment.albumViewModel.extraParams["newLocalReviewId"] = reviewId.toString()
        fragment.albumViewModel.setSheetState(SheetState.OPEN_WITH_COMMENT_LIST)
    }
}
