/*
 * Converts NotiSyncNet to and from a JSON object with seven keys. It uses one Moshi adapter per
 * value type, looks each up once in the constructor and shares it between keys of the same type.
 * fromJson reads keys in any order into locals, then copies them onto a new NotiSyncNet, so a key
 * missing from the input leaves that object's own default in place. toJson writes all seven keys
 * in a fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotiSyncNetJsonAdapter(moshi: Moshi) : JsonAdapter<NotiSyncNet>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * this list means renumbering every branch there.
     */
    private val options = JsonReader.Options.of("activities",
            "followUpdate", "gifts", "notifyCount", "podcastNewCount", "syvodex", "syvodexCancel")

    private val nullableListOfMineActivitySyncNetAdapter =
            moshi.adapter<List<MineActivitySyncNet>?>(Types.newParameterizedType(List::class.java,
            MineActivitySyncNet::class.java), emptySet(), "activities")

    /**
     * Shared by followUpdate and podcastNewCount; the boxed Int type lets a JSON null come back as
     * null.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
            "followUpdate")

    private val nullableListOfStringAdapter =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "gifts")

    /**
     * Shared by notifyCount and syvodex.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(),
            "notifyCount")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "syvodexCancel")

    override fun toString(): String = "GeneratedJsonAdapter(NotiSyncNet)"

    /**
     * Each wrapped flag records that its key appeared, even with a JSON null, so an explicit null
     * overwrites the property while a missing key leaves it alone. The non-null fields need no
     * flag, because their locals stay null only when the key is missing. For example,
     * {"gifts":null} sets gifts to null and leaves notifyCount at its default.
     */
    override fun fromJson(reader: JsonReader): NotiSyncNet {
        var activities: List<MineActivitySyncNet>? = null
        var followUpdate: Int? = null
        var gifts: List<String>? = null
        var notifyCount: Long? = null
        var podcastNewCount: Int? = null
        var syvodex: Long? = null
        var syvodexCancel: Boolean? = null
        var wrappedActivities = false
        var wrappedFollowUpdate = false
        var wrappedGifts = false
        var wrappedPodcastNewCount = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites its local, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    activities = nullableListOfMineActivitySyncNetAdapter.fromJson(reader)
                    wrappedActivities = true
                }
                1 -> {
                    followUpdate = nullableIntAdapter.fromJson(reader)
                    wrappedFollowUpdate = true
                }
                2 -> {
                    gifts = nullableListOfStringAdapter.fromJson(reader)
                    wrappedGifts = true
                }
                // notifyCount, syvodex and syvodexCancel are non-null. A JSON null for any
                // of them throws instead of being stored.
                3 -> notifyCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notifyCount", "notifyCount", reader)
                4 -> {
                    podcastNewCount = nullableIntAdapter.fromJson(reader)
                    wrappedPodcastNewCount = true
                }
                5 -> syvodex = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syvodex", "syvodex", reader)
                6 -> syvodexCancel = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syvodexCancel", "syvodexCancel", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NotiSyncNet().apply {
            if (wrappedActivities) { this.activities = activities }
            if (wrappedFollowUpdate) { this.followUpdate = followUpdate }
            if (wrappedGifts) { this.gifts = gifts }
            if (notifyCount != null) { this.notifyCount = notifyCount }
            if (wrappedPodcastNewCount) { this.podcastNewCount = podcastNewCount }
            if (syvodex != null) { this.syvodex = syvodex }
            if (syvodexCancel != null) { this.syvodexCancel = syvodexCancel }
        }
    }

    /**
     * Every key is written, whatever the input had. Null properties reach the writer as nulls,
     * which it writes or drops according to its serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: NotiSyncNet?) {
        if (value == null) {
            // Wrapping this adapter with nullSafe() lets a null NotiSyncNet be written as JSON
            // null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("activities")
        nullableListOfMineActivitySyncNetAdapter.toJson(writer, value.activities)

        writer.name("followUpdate")
        nullableIntAdapter.toJson(writer, value.followUpdate)

        writer.name("gifts")
        nullableListOfStringAdapter.toJson(writer, value.gifts)

        writer.name("notifyCount")
        longAdapter.toJson(writer, value.notifyCount)

        writer.name("podcastNewCount")
        nullableIntAdapter.toJson(writer, value.podcastNewCount)

        writer.name("syvodex")
        longAdapter.toJson(writer, value.syvodex)

        writer.name("syvodexCancel")
        booleanAdapter.toJson(writer, value.syvodexCancel)
        writer.endObject()
    }
}
