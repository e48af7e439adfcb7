/*
 * Serializable request item; no field has a default, so decoding requires all three.
 */
package com.tencent.weread.ds.hear.subscibe

import kotlinx.serialization.Serializable

@Serializable
data class UpdateSubscribeItem (
    val itemId: String,
    val type: Int,
    val flag: String,
)
