/*
 * Serializable request data of host, path and queries; only standard lacks a default, so decoded
 * JSON must include it.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RnHttpGetReq(
    val host: String = "",
    val path: String = "",
    val queries: Map<String, String> = mapOf(),
    val standard: JsonObject,
    val sync: Boolean = false,
    val selectMode: Boolean = false
)
