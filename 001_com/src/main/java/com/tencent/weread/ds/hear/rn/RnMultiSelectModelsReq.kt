/*
 * Serializable pair of raw JSON objects, origin and standard, kept untyped.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RnMultiSelectModelsReq(
    val origin: JsonObject,
    val standard: JsonObject
)
