package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.jsonmodel.LongSerializer

/**
 * The JSON key is localId, not id, and its value goes through LongSerializer.
 */
@Serializable
data class RnSingleModelReq(
    @SerialName("localId")
    @Serializable(with = LongSerializer::class)
    val id: Long
)
