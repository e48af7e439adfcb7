/*
 * Sends a composed comment from a WehearFragment through one of three paths chosen by the params.
 * When the params report a track comment, it sends a review through ReviewService with the image
 * URIs wrapped as UriRef and optional track position info. Otherwise it either replies to a
 * comment when a reply target exists, or comments on a review whose id comes from the params or
 * from the fragment's "reviewId" argument. Errors inside each path are caught and logged under a
 * tag derived from the editor helper. After a track send or a review comment, a push-permission
 * prompt follows if the fragment still has a context.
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
    fragment: com.tencent.wehear.arch.WehearFragment,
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
            // Track position info is built only when the track tag is non-blank; otherwise
            // trackInfo stays null.
            if (!mTIPInfo.isBlank()) {
                tip =
                    TrackPosInfo(position, trackOffset, trackTag, sourceId)
            }
            ReviewService.send(
                type = 3,
                content = content,
                images = urlRefs,
                trackId = trackId,
                trackInfo = tip
            )
            // Checking context first keeps requireContext from throwing when the fragment detached
            // during the suspending send.
            if (fragment.context != null) showPushPermissionRequestDialog(
                fragment.requireContext(),
                "comment"
            )
        } catch (th: Throwable) {
            AppLoggers.defaultLogger.error(tag, "ReviewService send failed.", th)
        }
    } else {
        try {
            when {
                hasReplyTarget() -> {
                    val album =
                        if (sourceName.isBlank()) null else AlbumService.getAlbum(sourceName, false)
                            .data?.info
                    // A blank sourceName skips the album lookup, so album is null and the
                    // comparison is against null.
                    var isAuthor = album?.authorVid == fragment.authService.currentUserId()
                    // replyToId.toLong throws on non-numeric text, and the catch below turns that
                    // into a log entry.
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
                    // Example: params reviewId "" with argument "123" sends to review 123; with
                    // neither present, reviewId stays empty and nothing is sent.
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
            // Unlike the track path, this logs the params' toString and the throwable's text
            // rather than passing the throwable itself.
            AppLoggers.defaultLogger.error(tag, "comment $this, error: $th")
        }
    }
}
