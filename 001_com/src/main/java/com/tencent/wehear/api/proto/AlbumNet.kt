/*
 * Holds album fields as mutable properties with empty or zero defaults, filled by Moshi, and turns
 * them into a stored AlbumEntity through toAlbum. toAlbum copies only a subset of the fields,
 * mapping finish to finishStatus, off to offShelfTime, and the integer type through
 * AlbumType.from. Properties such as coverBoxInfo, the source times and the track ids are not
 * carried over.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.CoverBoxInfo
import org.koin.core.component.KoinComponent

@JsonClass(generateAdapter = true)
class AlbumNet : KoinComponent {
    var albumId: String = ""

    var name: String = ""

    var cover: String = ""

    var authorName: String = ""

    var authorVid: Long = 0

    var type: Int = 0

    var clubId: String = ""

    var finish: Int = 0

    var off: Int = 0

    var payType: Int = 0

    var coverBoxInfo: CoverBoxInfo? = null

    var srcMtime: Long = 0

    var srcCtime: Long = 0

    var resourceType: Int = 0

    var isPodcast: Int = 0

    var firstTrackId: String = ""

    var lastTrackId: String = ""

    var firstTrackTitle: String = ""

    var updateTime: Long = 0

    var profileOrder: Int = 0

    var majorCategoryType: Int = 0

    var authorCompilationAlbumId: String = ""

    var trackCount: Int = 0

    /** The stored form of this album. */
    fun toAlbum(): AlbumEntity = AlbumEntity().also {
        // Each call builds a fresh entity, so later edits to that entity do not reach this object.
        it.albumId = albumId
        it.name = name
        it.cover = cover
        it.authorName = authorName
        it.payType = payType
        it.trackCount = trackCount
        it.type = AlbumType.from(type)
        it.finishStatus = finish
        it.updateTime = updateTime
        it.clubId = clubId
        it.offShelfTime = off
    }
}
