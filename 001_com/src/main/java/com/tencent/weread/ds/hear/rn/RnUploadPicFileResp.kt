/*
 * Serializable response holding one required location string; decoding fails if the field is
 * absent.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class RnUploadPicFileResp(
    val location: String
)
