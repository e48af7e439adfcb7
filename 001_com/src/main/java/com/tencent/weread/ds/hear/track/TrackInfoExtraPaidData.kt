package com.tencent.weread.ds.hear.track

import ap.Serializable2

/**
 * Constructed without arguments, this reports paid as false.
 */
@Serializable2
data class TrackInfoExtraPaidData(
    val paid: Boolean = false,
)
