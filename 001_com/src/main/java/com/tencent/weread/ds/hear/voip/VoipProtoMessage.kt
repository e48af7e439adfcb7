/*
 * Serializable message envelope that pairs numeric routing fields with a string value and
 * free-form JSON content.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * With null defaults on every field, kotlinx decoding accepts input that omits any key.
 */
@Serializable
data class VoipProtoMessage(
    val seq: Long? = null,
    val sender: Long? = null,
    val receiver: Long? = null,
    val type: Int? = null,
    val value: String? = null,
    val content: JsonObject? = null,
)
