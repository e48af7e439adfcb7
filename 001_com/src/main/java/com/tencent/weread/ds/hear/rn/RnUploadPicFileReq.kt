package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import app.jsonmodel.IntSerializer as IntFieldSerializer

/**
 * Both fields lack defaults, so decoding fails unless url and mode appear.
 */
@Serializable
data class RnUploadPicFileReq(
    val url: String,
    @Serializable(with = IntFieldSerializer::class)
    val mode: Int
)
