/*
 * Album-related data read from JSON; toKvAlbumRelated flattens it into a KvAlbumRelated for the
 * given album id that keeps only ids.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.AlbumEntity

import app.jsonmodel.asLongOrNull

import kotlinx.serialization.json.JsonObject

@JsonClass(generateAdapter = true)
class AlbumRelated {
    var albumList: List<AlbumEntity>? = null
    var users: List<JsonObject>? = null
    var wrButtonText: String = ""
    var wrScheme: String = ""

    fun toKvAlbumRelated(albumId: Long): KvAlbumRelated {
        val kvAlbumRelated = KvAlbumRelated(albumId)
        kvAlbumRelated.wrScheme = wrScheme
        kvAlbumRelated.wrButtonText = wrButtonText
        kvAlbumRelated.albumList = albumList?.map { it.albumId }
        // A user whose vid yields no Long is stored as 0L, so the list keeps one entry per user,
        // in order; null lists stay null.
        kvAlbumRelated.users = users?.map { (it["vid"].asLongOrNull() ?: 0L) }
        return kvAlbumRelated
    }
}
