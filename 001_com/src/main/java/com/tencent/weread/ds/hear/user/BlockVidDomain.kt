/*
 * Serializable set of Long vids read from the key blackVids; an absent key gives an empty set, and
 * duplicates collapse.
 */
package com.tencent.weread.ds.hear.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BlockVidDomain(
    @SerialName("blackVids")
    val blackVidSet: Set<Long> = emptySet()
)
