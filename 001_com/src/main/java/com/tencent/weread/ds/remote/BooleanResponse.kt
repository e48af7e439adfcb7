/*
 * Decodes a reply whose "succ" field becomes success, which is false when the field is missing.
 */
package com.tencent.weread.ds.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BooleanResponse(
    @SerialName("succ")
    val success: Boolean = false
)
