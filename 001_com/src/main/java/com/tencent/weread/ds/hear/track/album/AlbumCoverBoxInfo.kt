/*
 * Serializable cover-box data for an album: a blur hash, a custom cover string, a rectangle of
 * doubles, a color list and an optional dominant color.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so JSON lacking any key still decodes, with dominate_color becoming
 * null when absent.
 */
@Serializable
data class AlbumCoverBoxInfo(
    @SerialName("blurhash")
    val blurHash: String = "",
    @SerialName("custom_cover")
    val customCover: String = "",
    val rect: List<Double> = emptyList(),
    val colors: List<AlbumCoverBoxInfoColorItem> = emptyList(),
    @SerialName("dominate_color")
    val dominateColor: AlbumCoverBoxInfoDominateColor? = null,
)
