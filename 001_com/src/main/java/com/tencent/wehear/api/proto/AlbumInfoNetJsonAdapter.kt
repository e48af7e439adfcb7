/*
 * Maps AlbumInfoNet to and from a JSON object whose three keys are all optional and may hold null.
 * The class has a no-argument constructor and mutable properties. So fromJson first collects each
 * value with a set flag, then creates the object and assigns only the keys that appeared, leaving
 * absent keys at the class defaults. toJson always writes all three keys through the nullable
 * adapters. The users list goes through the adapter Moshi resolves for kotlinx JsonObject.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.tencent.wehear.core.storage.entity.AlbumExtra
import java.io.IOException
import kotlinx.serialization.json.JsonObject

class AlbumInfoNetJsonAdapter(moshi: Moshi) :
        JsonAdapter<AlbumInfoNet>() {
    private val options: JsonReader.Options = JsonReader.Options.of("albumInfo", "albumInfoExtra", "users")

    private val nullableAlbumNetAdapter: JsonAdapter<AlbumNet?> = moshi.adapter(AlbumNet::class.java, emptySet(), "albumInfo")

    private val nullableAlbumExtraAdapter: JsonAdapter<AlbumExtra?> = moshi.adapter(AlbumExtra::class.java, emptySet(), "albumInfoExtra")

    private val nullableListOfJsonObjectAdapter: JsonAdapter<List<JsonObject>?> = moshi.adapter(Types.newParameterizedType(List::class.java, JsonObject::class.java), emptySet(), "users")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AlbumInfoNet {
        var albumInfo: AlbumNet? = null
        var albumInfoExtra: AlbumExtra? = null
        var users: List<JsonObject>? = null
        // These flags tell a key sent as null apart from one left out. With the present null
        // defaults both end as null, but a non-null default would be overwritten only when the key
        // is present.
        var albumInfoSet = false
        var albumInfoExtraSet = false
        var usersSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Unlike the required-field adapters, a JSON null here is accepted and stored.
                    albumInfo = nullableAlbumNetAdapter.fromJson(reader)
                    albumInfoSet = true
                }
                1 -> {
                    albumInfoExtra = nullableAlbumExtraAdapter.fromJson(reader)
                    albumInfoExtraSet = true
                }
                2 -> {
                    users = nullableListOfJsonObjectAdapter.fromJson(reader)
                    usersSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is created only after the whole JSON object has been consumed, so a malformed
        // input throws before any result exists.
        val result = AlbumInfoNet()
        if (albumInfoSet) {
            result.albumInfo = albumInfo
        }
        if (albumInfoExtraSet) {
            result.albumInfoExtra = albumInfoExtra
        }
        if (usersSet) {
            result.users = users
        }
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AlbumInfoNet?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("albumInfo")
        // When albumInfo is null, a null value is written, and Moshi drops the key unless the
        // writer has serializeNulls enabled.
        nullableAlbumNetAdapter.toJson(writer, value_.albumInfo)

        writer.name("albumInfoExtra")
        nullableAlbumExtraAdapter.toJson(writer, value_.albumInfoExtra)

        writer.name("users")
        nullableListOfJsonObjectAdapter.toJson(writer, value_.users)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AlbumInfoNet)"
}
