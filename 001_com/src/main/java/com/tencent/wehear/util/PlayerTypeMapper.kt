package com.tencent.wehear.util

import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.AlbumType

/**
 * The "playerType" scheme argument of the audio player: the album's [AlbumType] value, the same
 * value the player's metadata carries. An album not yet loaded counts as Normal.
 */
object PlayerTypeMapper {
    fun playerTypeOf(album: AlbumEntity?): Int = (album?.type ?: AlbumType.Normal).value

    fun map(album: AlbumEntity?): Int = playerTypeOf(album)
}
