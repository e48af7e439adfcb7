/*
 * Serializable wrapper that writes a JSON object under the "_local_extra_data" key.
 */
package com.tencent.weread.ds.hear.normalize

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class LocalExtraDataPatch(
    @SerialName("_local_extra_data")
    val localExtra: JsonObject
)
