/*
 * Serializable review count; a missing field decodes as 0.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackInfoExtraReviewCnt(
    val reviewCount: Int = 0
)
