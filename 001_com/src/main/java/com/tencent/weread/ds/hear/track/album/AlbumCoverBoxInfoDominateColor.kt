/*
 * Serializable dominant color as a hex string plus a list of HSV doubles, each defaulting to
 * empty.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
data class AlbumCoverBoxInfoDominateColor(
    val hex: String = "",
    val hsv: List<Double> = emptyList(),
)
