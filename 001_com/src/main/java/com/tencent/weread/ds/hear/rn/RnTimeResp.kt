/*
 * Serializable response that wraps a single Long time value.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class RnTimeResp(
    val time: Long,
)
