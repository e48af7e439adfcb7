package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/**
 * Missing ids decode as empty; JsonPrimitive accepts both string and numeric ids.
 */
@Serializable
data class RnGetModelsReq(
    val name: String,
    val ids: List<JsonPrimitive> = emptyList()
) {
    /** The model type, sent as name. */
    val type: String get() = name
}
