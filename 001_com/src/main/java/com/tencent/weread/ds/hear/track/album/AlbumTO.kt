package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer

/**
 * Only albumId lacks a default, so decoding fails without it, while any other missing field takes
 * its default. isPodcast and isFamousAuthor are read through BooleanSerializer rather than
 * the standard boolean serializer.
 */
@Serializable
data class AlbumTO(
    val albumId: String,
    val name: String = "",
    val type: Int = 0,
    val cover: String = "",
    val trackCount: Int = 0,
    val authorName: String = "",
    val authorVid: Long = 0,
    val updateTime: Long = 0,
    val coverBoxInfo: AlbumCoverBoxInfo? = null,
    val off: Int = 0,
    val finish: Int = 0,
    val authorCompilationAlbumId: String = "",
    @Serializable(with = BooleanSerializer::class)
    val isPodcast: Boolean = false,
    val firstTrackId: String = "",
    val lastTrackId: String = "",
    val firstTrackTitle: String = "",
    val srcCtime: Long = 0,
    val srcMtime: Long = 0,
    val majorCategoryType: Int = 0,
    val profileOrder: Int = 0,
    val clubId: String = "",
    val resourceType: Int = 0,
    val payType: Int = 0,
    @Serializable(with = BooleanSerializer::class)
    val isFamousAuthor: Boolean = false,
    val themeTag: String = "",
    val bookAuthor: String = "",
    val sourceAuthors: List<SourceAuthors> = listOf(),
    val bookAuthorSeg: List<BookAuthorSeg> = listOf(),
    /** Server bit flags; the cover box shows its badge when the value 2 is set. */
    val flags: Int = 0,
    /** 0 lets the album's text be shared; the lyrics pages offer the share action only then. */
    val shareStatus: Int = 0
) {
    /** The album's type; the same value as type. */
    val albumType: Int
        get() = type
}
