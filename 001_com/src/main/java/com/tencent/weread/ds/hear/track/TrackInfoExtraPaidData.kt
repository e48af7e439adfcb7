package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable as Serializable2

/**
 * Constructed without arguments, this reports paid as false.
 */
@Serializable2
data class TrackInfoExtraPaidData(
    val paid: Boolean = false,
)
