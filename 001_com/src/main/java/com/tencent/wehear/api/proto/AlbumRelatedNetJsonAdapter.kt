/*
 * Reads and writes AlbumRelatedNet as JSON through Moshi, on the same pattern as the AlbumRelated
 * adapter but decoding albumList items as AlbumNet. fromJson collects each known key's value along
 * with a flag saying the key appeared. It builds the instance after endObject, so missing keys
 * keep the defaults. toJson writes all four keys in a fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import kotlinx.serialization.json.JsonObject

class AlbumRelatedNetJsonAdapter(moshi: Moshi) :
    JsonAdapter<AlbumRelatedNet>() {
    /**
     * selectName returns the position of a name here, which the when branches use: 0 albumList, 1
     * users, 2 wrButtonText, 3 wrScheme.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumList", "users",
                                         "wrButtonText", "wrScheme")

    private val nullableListOfAlbumNetAdapter: JsonAdapter<List<AlbumNet>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AlbumNet::class.java),
            emptySet(), "albumList")

    private val nullableListOfJsonObjectAdapter: JsonAdapter<List<JsonObject>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                                                 JsonObject::class.java), emptySet(), "users")

    /**
     * Shared by wrButtonText and wrScheme on both the read and the write side.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "wrButtonText")

    override fun toString(): String = "GeneratedJsonAdapter(${"AlbumRelatedNet"})"

    override fun fromJson(reader: JsonReader): AlbumRelatedNet {
        reader.beginObject()
        var albumList: List<AlbumNet>? = null
        var users: List<JsonObject>? = null
        var wrButtonText: String? = null
        var wrScheme: String? = null
        var albumListSet = false
        var usersSet = false
        var wrButtonTextSet = false
        var wrSchemeSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Any key outside options is dropped with its full value, keeping the reader
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // With a repeated key, the last occurrence wins.
                    albumList = nullableListOfAlbumNetAdapter.nullSafe().fromJson(reader)
                    albumListSet = true
                }
                1 -> {
                    users = nullableListOfJsonObjectAdapter.nullSafe().fromJson(reader)
                    usersSet = true
                }
                2 -> {
                    wrButtonText = stringAdapter.nullSafe().fromJson(reader)
                    wrButtonTextSet = true
                }
                3 -> {
                    wrScheme = stringAdapter.nullSafe().fromJson(reader)
                    wrSchemeSet = true
                }
            }
        }
        reader.endObject()
        return AlbumRelatedNet().apply {
            if (albumListSet) {
                this.albumList = albumList
            }
            if (usersSet) {
                this.users = users
            }
            // A JSON null string is not assigned, so wrButtonText and wrScheme keep their empty
            // defaults and stay non-null.
            if (wrButtonTextSet && wrButtonText != null) {
                this.wrButtonText = wrButtonText
            }
            if (wrSchemeSet && wrScheme != null) {
                this.wrScheme = wrScheme
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: AlbumRelatedNet?) {
        // Null is refused; callers must wrap this adapter with nullSafe() to write a null
        // AlbumRelatedNet.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Null lists are still written under their keys and passed unchanged to the list adapter.
        writer.name("albumList")
        nullableListOfAlbumNetAdapter.toJson(writer, value.albumList)
        writer.name("users")
        nullableListOfJsonObjectAdapter.toJson(writer, value.users)
        writer.name("wrButtonText")
        stringAdapter.toJson(writer, value.wrButtonText)
        writer.name("wrScheme")
        stringAdapter.toJson(writer, value.wrScheme)
        writer.endObject()
    }
}
