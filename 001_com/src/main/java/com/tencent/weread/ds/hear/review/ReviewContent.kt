/*
 * Serializable review payload that may carry text with images, a track, an album and a type code.
 * Every field has a default, so any subset can be decoded.
 */
package com.tencent.weread.ds.hear.review

import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.serialization.Serializable

@Serializable
class ReviewContent(
    val content: ContentTextWithImages? = null,
    val trackInfo: TrackTO? = null,
    val albumInfo: AlbumTO? = null,
    val reviewType:Int = 0,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReviewContent) return false

        // Nullable fields are compared with Kotlin's ==, so two nulls match and otherwise each
        // type's own equals decides.
        if (content != other.content) return false
        if (trackInfo != other.trackInfo) return false
        if (albumInfo != other.albumInfo) return false
        return reviewType == other.reviewType
    }

    override fun hashCode(): Int {
        // Folds the fields with a multiplier of 31, and a null field adds 0. For example, all
        // nulls with reviewType 2 give 2.
        var result = content?.hashCode() ?: 0
        result = 31 * result + (trackInfo?.hashCode() ?: 0)
        result = 31 * result + (albumInfo?.hashCode() ?: 0)
        result = 31 * result + reviewType
        return result
    }

    override fun toString(): String {
        return "ReviewContent(content=$content, trackInfo=$trackInfo, albumInfo=$albumInfo, reviewType=$reviewType)"
    }
}
