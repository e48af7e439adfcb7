/*
 * Serializable request holding a set of Long ids, plus an optional JsonType and a raw JsonObject;
 * both optional fields fall back to null when omitted.
 */
package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import app.hear.jsontype.JsonTypeSerializer
import app.jsonmodel.LongSetSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RnMultipleModelWithTypeReq(
    @Serializable(with = LongSetSerializer::class)
    val ids: Set<Long>,
    @Serializable(with = JsonTypeSerializer::class)
    val type: JsonType? = null,
    val standard: JsonObject? = null
)
