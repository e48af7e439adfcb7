/*
 * Serializable message in which type and uuid are required, while trackId and albumId default to
 * null and expireTime defaults to zero.
 */
package com.tencent.weread.ds.hear.ilink

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ILinkBaseMessage(
    @SerialName("type")
    val type: Int,
    @SerialName("uuid")
    val uuid: String,
    val trackId: String? = null,
    val expireTime: Long = 0,
    val albumId: String? = null,
)
