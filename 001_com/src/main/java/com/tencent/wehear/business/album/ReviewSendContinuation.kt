/*
 * Posts a review with text and images through ReviewService.send and shows a success toast. Each
 * image Uri is wrapped in a UriRef, and two arguments are always null. Failures are only logged
 * under the helper's default tag, so the user sees no toast when sending fails.
 */
package com.tencent.wehear.business.album

import android.net.Uri
import app.central.AppLoggers
import app.activity.LogTagOwner.TagHelper
import app.comment.editor.CommentParams
import app.datasource2.UriRef
import app.review.ReviewService
import app.recorder.ToastUtil
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import com.tencent.weread.ds.hear.review.TrackPosInfo

class ReviewSendContinuation(
    private val info: CommentParams,
    private val content: String,
    private val imageUris: List<Uri>,
    private val helper: ReviewEditorHelper,
) {
    suspend fun run() {
        try {
            // An empty or whitespace-only trackTag counts as blank, so such a review sends no
            // position.
            val isTrackReview = !info.trackTag.isBlank()
            ReviewService.send(
                info.targetType,
                content,
                imageUris.map(::UriRef),
                null,
                null,
                info.trackId,
                if (isTrackReview) {
                    // The position, track offset, tag and source id are all copied from the same
                    // CommentParams.
                    TrackPosInfo(
                        info.position,
                        info.trackOffset,
                        info.trackTag,
                        info.sourceId,
                    )
                } else {
                    null
                },
            )
            ToastUtil.show("评论发表成功")
        } catch (e: Throwable) {
            AppLoggers.defaultLogger.e(
                TagHelper.defaultTag(helper),
                "ReviewService send failed.",
                e,
            )
        }
    }
}
