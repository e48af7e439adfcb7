/*
 * Maps RecommendTrackListNet to and from a JSON object with albums, recommendTrackList and users,
 * each a nullable list read by its own Moshi adapter. Parsing collects values into locals, skips
 * unknown keys, then assigns only the keys that appeared onto a new instance. Writing emits all
 * three keys in a fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.serialization.json.JsonObject

class RecommendTrackListNetJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendTrackListNet>() {
    /**
     * Indices 0, 1 and 2 in fromJson follow this order.
     */
    private val options = JsonReader.Options.of("albums",
            "recommendTrackList", "users")

    private val nullableListOfAlbumNetAdapter =
            moshi.adapter<List<AlbumNet>?>(Types.newParameterizedType(List::class.java,
            AlbumNet::class.java), emptySet(), "albums")

    private val nullableListOfRecommendTrackItemAdapter =
            moshi.adapter<List<RecommendTrackItem>?>(Types.newParameterizedType(List::class.java,
            RecommendTrackItem::class.java), emptySet(), "recommendTrackList")

    /**
     * Users stay as kotlinx.serialization JsonObject values, so the Moshi instance must be able to
     * supply an adapter for that type. The lookup runs in the constructor, so a missing adapter
     * fails when this adapter is built rather than on the first parse.
     */
    private val nullableListOfJsonObjectAdapter =
            moshi.adapter<List<JsonObject>?>(Types.newParameterizedType(List::class.java,
            JsonObject::class.java), emptySet(), "users")

    override fun toString(): String = "GeneratedJsonAdapter(RecommendTrackListNet)"

    /**
     * The wrapped flags separate a missing key from an explicit null. With
     * {"albums":null,"users":[]}, albums is set to null, users to an empty list, and
     * recommendTrackList is never assigned.
     */
    override fun fromJson(reader: JsonReader): RecommendTrackListNet {
        var albums: List<AlbumNet>? = null
        var recommendTrackList: List<RecommendTrackItem>? = null
        var users: List<JsonObject>? = null
        var wrappedAlbums = false
        var wrappedRecommendTrackList = false
        var wrappedUsers = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    albums = nullableListOfAlbumNetAdapter.fromJson(reader)
                    wrappedAlbums = true
                }
                1 -> {
                    recommendTrackList = nullableListOfRecommendTrackItemAdapter.fromJson(reader)
                    wrappedRecommendTrackList = true
                }
                2 -> {
                    users = nullableListOfJsonObjectAdapter.fromJson(reader)
                    wrappedUsers = true
                }
                -1 -> {
                    // skipValue consumes the whole value, arrays and nested objects included,
                    // which keeps the reader on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RecommendTrackListNet().apply {
            if (wrappedAlbums) { this.albums = albums }
            if (wrappedRecommendTrackList) { this.recommendTrackList = recommendTrackList }
            if (wrappedUsers) { this.users = users }
        }
    }

    override fun toJson(writer: JsonWriter, value: RecommendTrackListNet?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("albums")
        nullableListOfAlbumNetAdapter.toJson(writer, value.albums)

        writer.name("recommendTrackList")
        nullableListOfRecommendTrackItemAdapter.toJson(writer, value.recommendTrackList)

        writer.name("users")
        nullableListOfJsonObjectAdapter.toJson(writer, value.users)
        writer.endObject()
    }
}
