/*
 * Reads and writes NotiSyncBody. The class has no no-argument constructor and no defaults, so
 * fromJson cannot start from a blank object. Instead it gathers all five values into nullable
 * locals and passes them to the constructor at the end, which makes every key required. Options
 * follow the constructor order rather than alphabetical order, and toJson writes the keys in that
 * same order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class NotiSyncBodyJsonAdapter(moshi: Moshi) : JsonAdapter<NotiSyncBody>() {
    /**
     * selectName returns an index into this list, and the branch numbers in fromJson must match
     * it; for example "follow" is 3.
     */
    private val options: JsonReader.Options
            = JsonReader.Options.of("syvodex", "notify", "activity", "follow", "podcast")

    
    /**
     * syvodex, notify and activity share this Long adapter; follow and podcast share the Int
     * adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "syvodex")

    
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "follow")

    /**
     * There are two kinds of error: unexpectedNull is thrown during the read when a key is present
     * with a null value, and missingProperty is thrown after the object closes when a key never
     * appeared. A repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): NotiSyncBody {
        var syvodex: Long? = null
        var notify: Long? = null
        var activity: Long? = null
        var follow: Int? = null
        var podcast: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    syvodex = longAdapter.fromJson(reader)
                    if(syvodex == null) {
                        throw Util.unexpectedNull("syvodex", "syvodex", reader)
                    }
                }
                1 -> {
                    notify = longAdapter.fromJson(reader)
                    if(notify == null) {
                        throw Util.unexpectedNull("notify", "notify", reader)
                    }
                }
                2 -> {
                    activity = longAdapter.fromJson(reader)
                    if(activity == null) {
                        throw Util.unexpectedNull("activity", "activity", reader)
                    }
                }
                3 -> {
                    follow = intAdapter.fromJson(reader)
                    if(follow == null) {
                        throw Util.unexpectedNull("follow", "follow", reader)
                    }
                }
                4 -> {
                    podcast = intAdapter.fromJson(reader)
                    if(podcast == null) {
                        throw Util.unexpectedNull("podcast", "podcast", reader)
                    }
                }
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields do not
                    // make the parse fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in argument order. For example, {"syvodex":1} fails with
        // missingProperty for notify, and the later keys are not checked.
        return NotiSyncBody(
                syvodex = syvodex ?: throw Util.missingProperty("syvodex",
                        "syvodex", reader),
                notify = notify ?: throw Util.missingProperty("notify", "notify",
                        reader),
                activity = activity ?: throw Util.missingProperty("activity",
                        "activity", reader),
                follow = follow ?: throw Util.missingProperty("follow", "follow",
                        reader),
                podcast = podcast ?: throw Util.missingProperty("podcast",
                        "podcast", reader))
    }

    /**
     * All five properties are non-null, so every key is always written with a number; there is no
     * absent case on output.
     */
    override fun toJson(writer: JsonWriter, value: NotiSyncBody?): Unit {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("syvodex")
        longAdapter.toJson(writer, value.syvodex)
        writer.name("notify")
        longAdapter.toJson(writer, value.notify)
        writer.name("activity")
        longAdapter.toJson(writer, value.activity)
        writer.name("follow")
        intAdapter.toJson(writer, value.follow)
        writer.name("podcast")
        intAdapter.toJson(writer, value.podcast)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NotiSyncBody)"

}
