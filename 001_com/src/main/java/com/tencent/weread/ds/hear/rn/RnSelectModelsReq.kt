/*
 * Describes a serializable request that carries a set of long ids and three optional settings.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import app.hear.jsontype.JsonType
import app.jsonmodel.LongSetSerializer

/**
 * The ids go through LongSetSerializer; if type or standard is missing it becomes null, and a
 * missing withExtra becomes false.
 */
@Serializable
data class RnSelectModelsReq(
    @Serializable(with = LongSetSerializer::class)
    val ids: Set<Long>,
    val type: JsonType? = null,
    val standard: JsonObject? = null,
    val withExtra: Boolean = false,
)
