package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType as ModelType
import app.hear.jsontype.JsonTypeSerializer as ModelTypeSerializer
import app.jsonmodel.LongSetSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Only ids is required; type and standard default to null, so input that omits them still decodes.
 */
@Serializable
data class RnMultipleModelWithTypeReq(
    @Serializable(with = LongSetSerializer::class)
    val ids: Set<Long>,
    @Serializable(with = ModelTypeSerializer::class)
    val type: ModelType? = null,
    val standard: JsonObject? = null
)
