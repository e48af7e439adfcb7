/*
 * Reads and writes AlbumRelated as JSON through Moshi. fromJson reads the keys one by one and maps
 * each to an index in options. It decodes each value with the adapter for that field's type and
 * notes that the key appeared. The instance is built only after endObject and takes just the keys
 * that appeared. toJson writes all four keys in a fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import kotlinx.serialization.json.JsonObject

class AlbumRelatedJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumRelated>() {
    /**
     * Index order here must match the when branches in fromJson: 0 albumList, 1 users, 2
     * wrButtonText, 3 wrScheme.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumList",
                                         "users", "wrButtonText", "wrScheme")

    private val nullableListOfAlbumAdapter: JsonAdapter<List<com.tencent.wehear.core.storage.entity.AlbumEntity>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                                                 com.tencent.wehear.core.storage.entity.AlbumEntity::class.java),
                                          emptySet(), "albumList")

    private val nullableListOfJsonObjectAdapter: JsonAdapter<List<JsonObject>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                                                 JsonObject::class.java), emptySet(), "users")

    /**
     * Both wrButtonText and wrScheme are read and written through this one adapter.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "wrButtonText")

    override fun toString(): String = "GeneratedJsonAdapter(${"AlbumRelated"})"

    override fun fromJson(reader: JsonReader): AlbumRelated {
        reader.beginObject()
        var albumList: List<com.tencent.wehear.core.storage.entity.AlbumEntity>? = null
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
                    // Unknown keys are skipped together with their full value, so the next hasNext
                    // and selectName see the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key is decoded again, and the later value replaces the earlier
                    // one.
                    albumList = nullableListOfAlbumAdapter.nullSafe().fromJson(reader)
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
        return AlbumRelated()
            .apply {
                // For the nullable lists, an absent key and an explicit null both end as null.
                if (albumListSet) {
                    this.albumList = albumList
                }
                if (usersSet) {
                    this.users = users
                }
                // A JSON null for either string decodes to null and is not assigned, so the field
                // keeps its empty default and its non-null type.
                if (wrButtonTextSet && wrButtonText != null) {
                    this.wrButtonText = wrButtonText
                }
                if (wrSchemeSet && wrScheme != null) {
                    this.wrScheme = wrScheme
                }
            }
    }

    override fun toJson(writer: JsonWriter, value: AlbumRelated?) {
        // toJson accepts no null value; wrap the adapter with nullSafe() to write one.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Every key is written even when a list is null; the null goes to the list adapter
        // unchanged.
        writer.name("albumList")
        nullableListOfAlbumAdapter.toJson(writer, value.albumList)
        writer.name("users")
        nullableListOfJsonObjectAdapter.toJson(writer, value.users)
        writer.name("wrButtonText")
        stringAdapter.toJson(writer, value.wrButtonText)
        writer.name("wrScheme")
        stringAdapter.toJson(writer, value.wrScheme)
        writer.endObject()
    }
}
