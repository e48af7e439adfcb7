/*
 * Serializable album rating summary holding good, fair and poor counts, a score, and a nullable
 * myRating.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumRatingDetail(
    val good: Long = 0,
    val fair: Long = 0,
    val poor: Long = 0,
    val score: Int = 0,
    val myRating: Int? = null
)
