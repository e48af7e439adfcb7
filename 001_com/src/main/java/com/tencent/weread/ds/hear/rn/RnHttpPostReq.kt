/*
 * Serializable request data carrying a string body; only standard has no default value.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RnHttpPostReq(
    val host: String = "",
    val path: String = "",
    val body:String = "",
    val standard: JsonObject,
    val selectMode: Boolean = false
)
