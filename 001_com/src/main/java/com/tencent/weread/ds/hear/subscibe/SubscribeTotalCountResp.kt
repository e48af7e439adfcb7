/*
 * Serializable total count, which decodes to zero when the field is absent.
 */
package com.tencent.weread.ds.hear.subscibe

import kotlinx.serialization.Serializable

@Serializable
data class SubscribeTotalCountResp(
    val totalCount: Int = 0,
)
