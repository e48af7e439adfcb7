/*
 * Vote response holding optional like info and a sync key; also derives a sync-key id from an
 * album id.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.generateId

@JsonClass(generateAdapter = true)
class AlbumVoteRetNet {
    var likeInfo: AlbumVoteNet? = null
    var synckey: Long = 0

    companion object {
        fun getSyncKeyId(albumId: String): Long {
            return generateId(AlbumVoteRetNet::class.java.simpleName, albumId)
        }
    }
}
