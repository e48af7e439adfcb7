/*
 * Serializable patch that pairs a required _localId with an optional JSON object read from the
 * _local_extra_data key, which is null when absent.
 */
package com.tencent.weread.ds.hear.normalize

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class LocalIdAndExtraDataPatch(
    @SerialName("_localId") val _localId: String,
    @SerialName("_local_extra_data")
    val localExtra: JsonObject? = null,
)
