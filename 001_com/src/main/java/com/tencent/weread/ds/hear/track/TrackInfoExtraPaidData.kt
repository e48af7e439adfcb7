/*
 * Serializable paid flag that defaults to false when input omits it.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackInfoExtraPaidData(
    val paid: Boolean = false,
)
