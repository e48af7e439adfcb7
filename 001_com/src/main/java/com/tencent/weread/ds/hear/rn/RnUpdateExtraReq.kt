/*
 * Serializable request that batches RnUpdateExtra entries; an absent extras field decodes as an
 * empty list.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class RnUpdateExtraReq(
    val extras: List<RnUpdateExtra> = emptyList()
)
