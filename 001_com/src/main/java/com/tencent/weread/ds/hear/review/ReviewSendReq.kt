/*
 * Serializable payload of a review type and content, with optional album, track, club and position
 * fields defaulting to null.
 */
package com.tencent.weread.ds.hear.review

import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import kotlinx.serialization.Serializable

@Serializable
data class ReviewSendReq(
    val reviewType: Int,
    val content: ContentTextWithImages,
    val albumId: String? = null,
    val trackId: String? = null,
    val clubId: String? = null,
    val trackPosInfo: TrackPosInfo? = null
)
