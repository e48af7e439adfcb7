/*
 * Album-related data as received over the network. toAlbumRelated produces an AlbumRelated,
 * converting each AlbumNet through toAlbum and re-encoding each user object.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

import app.jsonmodel.AppJson

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer

@JsonClass(generateAdapter = true)
class AlbumRelatedNet {
    var albumList: List<AlbumNet>? = null
    var users: List<JsonObject>? = null
    var wrButtonText: String = ""
    var wrScheme: String = ""

    fun toAlbumRelated(): AlbumRelated {
        val albumRelated = AlbumRelated()
        albumRelated.wrScheme = wrScheme
        albumRelated.wrButtonText = wrButtonText
        // Null lists stay null; otherwise the order and size are kept one-to-one.
        albumRelated.albumList = albumList?.map { it.toAlbum() }
        // Pass each user object through the shared Json instance with the JsonObject serializer
        albumRelated.users = users?.map {
            val json = AppJson.json
            json.encodeToJsonElement(json.serializersModule.serializer<JsonObject>(), it) as JsonObject
        }
        return albumRelated
    }
}
