/*
 * Serializable request with a required url and an int mode; the mode is read and written through
 * IntSerializer instead of the default int handling.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable
import app.jsonmodel.IntSerializer

@Serializable
data class RnUploadPicFileReq(
    val url: String,
    @Serializable(with = IntSerializer::class)
    val mode: Int
)
