/*
 * Serializable tag with required name and category; scheme and utm may be null.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackTag(
    val name: String,
    val category: Int,
    val scheme: String?,
    val utm: String?,
)
