package com.tencent.weread.ds.hear.rn

import com.tencent.weread.ds.hear.normalize.ModelType
import com.tencent.weread.ds.hear.normalize.ModelTypeSerializer
import shared.util.serial.json.serializer.LongSetSerializer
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
