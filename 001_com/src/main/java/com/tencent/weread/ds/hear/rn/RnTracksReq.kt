/*
 * Serializable request holding track ids as a Set, so duplicates collapse; an absent field decodes
 * as empty.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class RnTracksReq(
    val trackIds: Set<String> = emptySet()
)
