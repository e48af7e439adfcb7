/*
 * Serializable like toggle for a typed id; an omitted msBegin decodes as 0.
 */
package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import kotlinx.serialization.Serializable

@Serializable
data class RnLikeReq(
    val type: JsonType,
    val id: String,
    val isLike: Boolean,
    val msBegin: Long = 0,
)
