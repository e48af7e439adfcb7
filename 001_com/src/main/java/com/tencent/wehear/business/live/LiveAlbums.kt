package com.tencent.wehear.business.live

import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.weread.ds.hear.track.album.AlbumTO

/**
 * The stored album as the server album the cover views and the comment list read: the fields the
 * row keeps, the rest at their defaults.
 */
internal fun AlbumEntity.toAlbumTO(): AlbumTO = AlbumTO(
    albumId = albumId,
    name = name,
    type = type.value,
    cover = cover,
    trackCount = trackCount,
    authorName = authorName,
    authorVid = userId ?: 0L,
    updateTime = updateTime,
    finish = finishStatus,
    clubId = clubId,
    payType = payType
)
