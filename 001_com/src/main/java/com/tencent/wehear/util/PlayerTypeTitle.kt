package com.tencent.wehear.util

import com.tencent.wehear.core.storage.entity.AlbumType

/** The title of the album page's first tab for a "playerType" value (see [PlayerTypeMapper]). */
object PlayerTypeTitle {
    fun of(playerType: Int): String = when (AlbumType.from(playerType)) {
        AlbumType.TTS -> "有声书"
        else -> "节目"
    }
}
