/*
 * Serializable ID and DisplayName pair; both default to null when absent from input.
 */
package com.tencent.weread.ds.cos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CosDisplay(
    @SerialName("ID")
    val id: String? = null,
    @SerialName("DisplayName")
    val displayName: String? = null,
)
