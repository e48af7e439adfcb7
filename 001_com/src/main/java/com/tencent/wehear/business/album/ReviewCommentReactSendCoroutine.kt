/*
 * Sends a comment written in a ReviewCommentReactFragment. Track comments go to ReviewService as a
 * review with the image URIs wrapped as UriRef and track position info when a track tag exists,
 * and then the method returns. Other comments go to CommentService: a reply when a reply target
 * exists, otherwise a comment on the review named in the params or, if that is blank, in the
 * fragment's "reviewId" argument. Each path catches and logs its own errors under a tag derived
 * from the editor helper, and track sends and review comments may end with a push-permission
 * prompt.
 */
package com.tencent.wehear.business.album

import app.album.AlbumService
import android.net.Uri
import app.central.AppLoggers
import com.tencent.wehear.ui.editor.ReviewEditorHelper
import com.tencent.weread.ds.hear.review.TrackPosInfo
import app.datasource2.UriRef
import app.comment.editor.CommentParams
import moshi.internal.showPushPermissionRequestDialog
import app.activity.LogTagOwner
import app.review.ReviewService
import app.comment.sync.CommentService

internal suspend fun CommentParams.send(
    fragment: ReviewCommentReactFragment,
    content: String,
    imageUrls: List<Uri>,
    editorHelper: ReviewEditorHelper,
    attachments: List<UriRef>
) {
    val tag = LogTagOwner.defaultTag(editorHelper)
    if (isTrackComment()) {
        try {
            val urlRefs = imageUrls.map { UriRef(it) }

            val mTIPInfo = trackTag

            var tip: TrackPosInfo? = null
            // A blank track tag leaves trackInfo null, so the review carries no position.
            if (!mTIPInfo.isBlank()) {
                tip = TrackPosInfo(position, trackOffset, trackTag, sourceId)
            }
            ReviewService.send(
                type = 3,
                content = content,
                images = urlRefs,
                trackId = trackId,
                trackInfo = tip
            )
            // The context check avoids requireContext throwing if the fragment detached while the
            // send suspended.
            if (fragment.context != null) showPushPermissionRequestDialog(
                fragment.requireContext(),
                "comment"
            )
        } catch (th: Throwable) {
            AppLoggers.defaultLogger.error(tag, "ReviewService send failed.", th)
        }
        // Returning here keeps a track comment from also reaching the CommentService paths below.
        return
    }
    try {
        when {
            hasReplyTarget() -> {
                val album =
                    if (sourceName.isBlank()) null else AlbumService.getAlbum(sourceName, false)
                        .data?.info
                var isAuthor = album?.authorVid == fragment.authService.currentUserId()
                // A non-numeric replyToId makes toLong throw; the surrounding catch logs it
                // instead.
                CommentService.sendToComment(
                    replyToId.toLong(),
                    timestamp,
                    content,
                    isAuthor,
                    attachments
                )
            }

            else -> {
                // Fall back to the review id passed in the fragment arguments
                var reviewId = this.reviewId
                // Example: an empty params reviewId with argument "42" targets review 42; if both
                // are empty, nothing is sent.
                if (reviewId.isBlank()) {
                    reviewId = fragment.arguments?.getString("reviewId") ?: ""
                }
                if (reviewId.length > 0) {
                    val album =
                        if (sourceName.isBlank()) null else AlbumService.getAlbum(sourceName, false)
                            .data?.info
                    var isAuthor = album?.authorVid == fragment.authService.currentUserId()
                    CommentService.sendToReview(
                        reviewId.toLong(),
                        content,
                        isAuthor,
                        attachments
                    )

                    if (fragment.context != null) showPushPermissionRequestDialog(
                        fragment.requireContext(),
                        "comment"
                    )
                }
            }
        }
    } catch (th: Throwable) {
        // Logs the params' toString and the error's text, without passing the throwable as the
        // track path does.
        AppLoggers.defaultLogger.error(tag, "comment $this, error: $th")
    }
}
