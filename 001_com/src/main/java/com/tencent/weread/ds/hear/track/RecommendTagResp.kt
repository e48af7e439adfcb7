/*
 * Serializable wrapper holding the list of RecommendTag entries in a response.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class RecommendTagResp(
    val tagList: List<RecommendTag>,
)
