/*
 * Serializable request holding a Long id paired with a JsonType value.
 */
package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import kotlinx.serialization.Serializable

@Serializable
data class RnSingleModelReqWithTypeReq(
    val id: Long,
    val type: JsonType,
)
