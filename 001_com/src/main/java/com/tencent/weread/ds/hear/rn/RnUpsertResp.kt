/*
 * Serializable response whose normalized field holds an optional JSON object, or null.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class RnUpsertResp(val normalized: JsonObject?)
