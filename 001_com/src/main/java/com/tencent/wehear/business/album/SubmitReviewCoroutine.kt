/*
 * Reports one added review for the input's track; returns without reporting if input or trackId is
 * null.
 */
package com.tencent.wehear.business.album

import com.tencent.wehear.ui.input.ReviewCommentLayout

class SubmitReviewCoroutine(private val fragment: TrackSttFragment, private val layout: ReviewCommentLayout) {

    suspend operator fun invoke() {

        //更新点评数量
        fragment.albumViewModel.albumService.onAddOrDeleteReview(layout.input?.trackId ?: return, 1)
    }
}
