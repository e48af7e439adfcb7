/*
 * Serializable tag entry; scheme alone has a default, so it may be absent.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class RecommendTag(
    val name: String,
    val scheme: String? = null,
    val category: Int,
    val utm: String?,
)
