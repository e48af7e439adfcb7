/*
 * Sends a track review with its text and images through ReviewService when invoked from a
 * coroutine. It shows a toast on success and logs failures without rethrowing them.
 */
package com.tencent.wehear.business.album

import android.net.Uri
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import com.tencent.weread.ds.hear.review.TrackPosInfo
import app.comment.editor.CommentParams
import app.datasource2.UriRef
import app.central.AppLoggers
import app.activity.LogTagOwner.TagHelper
import app.review.ReviewService
import app.recorder.ToastUtil

internal class SendReviewLambda(
    private val track: CommentParams,
    private val content: String,
    private val imageUris: List<Uri>,
    private val editorHelper: ReviewEditorHelper
) {

    suspend operator fun invoke() {
        try {
            // Position info is attached only when trackTag contains non-whitespace characters;
            // otherwise the review is sent without a position.
            val useTrackPosInfo = !track.trackTag.isBlank()
            ReviewService.send(
                track.targetType,
                content,
                imageUris.map { UriRef(it) },
                null,
                null,
                track.trackId,
                if (useTrackPosInfo) TrackPosInfo(
                    track.position,
                    track.trackOffset,
                    track.trackTag,
                    track.sourceId
                ) else null
            )
            ToastUtil.show("评论发表成功")
        } catch (e: Throwable) {
            // The error is swallowed after logging and no toast is shown, so callers cannot tell
            // the send failed.
            AppLoggers.getDefaultLogger().e(TagHelper.defaultTag(editorHelper), "ReviewService send failed.", e)
        }
    }
}
