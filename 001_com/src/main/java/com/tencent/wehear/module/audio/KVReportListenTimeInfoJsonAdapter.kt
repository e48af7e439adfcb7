/*
 * Converts KVReportListenTimeInfo to and from JSON for Moshi. fromJson maps each key to an index
 * in the options table and rejects explicit nulls. It then builds the object with the plain
 * constructor when every defaulted parameter was present, or with the reflective default-argument
 * constructor otherwise, and copies the four mutable counters over. toJson writes all ten
 * properties in a fixed order. The reflective constructor is looked up once and cached for later
 * calls.
 */
package com.tencent.wehear.module.audio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KVReportListenTimeInfoJsonAdapter(moshi: Moshi) : JsonAdapter<KVReportListenTimeInfo>() {
    /**
     * Positions in this list are the numbers selectName returns below, so reordering the names
     * requires renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("playlistType",
            "trackId",
            "albumId",
            "playListId",
            "networkType",
            "trackListVersion",
            "listenTime",
            "localCount",
            "localTime",
            "progress")
    /**
     * One String adapter serves all five string properties; the long and int adapters below are
     * likewise shared by every field of their type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "playlistType")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "trackListVersion")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "localCount")

    /**
     * Volatile so a constructor cached by one thread is visible to others; concurrent first calls
     * may each perform the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<KVReportListenTimeInfo>? = null

    public override fun fromJson(reader: JsonReader): KVReportListenTimeInfo {
        var playlistType_: String? = null
        var trackId: String? = null
        var albumId: String? = null
        var playListId: String? = null
        var networkType: String? = null
        var trackListVersion: Long? = 0L
        // Null means the key was absent, and the matching counter then keeps the value from the
        // class's own initializer.
        var listenTime: Long? = null
        var localCount: Int? = null
        var localTime: Long? = null
        var progress: Int? = null
        // Bits of constructor parameters with defaults that were read; a cleared bit means present
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    playlistType_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playlistType", "playlistType", reader)
                    // Bits follow constructor parameter order: playlistType is bit 0, playListId
                    // bit 3 (8), networkType bit 4 (0x10) and trackListVersion bit 5 (0x20);
                    // trackId and albumId, bits 1 and 2, have no default and are never cleared.
                    mask0 = mask0 and 1.inv()
                }
                1 -> trackId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackId", "trackId", reader)
                2 -> albumId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumId", "albumId", reader)
                3 -> {
                    playListId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playListId", "playListId", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    networkType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("networkType", "networkType", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    trackListVersion = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackListVersion", "trackListVersion", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> listenTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listenTime", "listenTime", reader)
                7 -> localCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localCount", "localCount", reader)
                8 -> localTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localTime", "localTime", reader)
                9 -> progress = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress", "progress", reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // JSON do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        val result: KVReportListenTimeInfo
        // -58 is -1 with bits 0, 3, 4 and 5 cleared: the value goes -1, -2, -10, -26, -58 as each
        // of the four defaulted keys is seen, while bits 1 and 2 stay set.
        if (mask0 == -58) {
            // All parameters with defaults were read, so the constructor is called directly
            result = KVReportListenTimeInfo(
                playlistType = playlistType_ as String,
                trackId = trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
                albumId = albumId ?: throw Util.missingProperty("albumId", "albumId", reader),
                playListId = playListId as String,
                networkType = networkType as String,
                trackListVersion = trackListVersion!!
            )
        } else {
            // The synthetic constructor takes the six parameters, then the int mask, then a
            // marker; each set bit makes it use the declared default for that parameter, so absent
            // fields passed as null are replaced.
            val localConstructor: Constructor<KVReportListenTimeInfo> = this.constructorRef
                ?: KVReportListenTimeInfo::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // trackId and albumId are still checked here because they have no default; a missing
            // one throws before the constructor is invoked.
            result = localConstructor.newInstance(
                playlistType_,
                trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
                albumId ?: throw Util.missingProperty("albumId", "albumId", reader),
                playListId,
                networkType,
                trackListVersion,
                mask0,
                null
            )
        }
        // The counters are not constructor parameters, so they are assigned after construction,
        // and only for keys present in the JSON.
        return result.apply {
            listenTime?.let { this.listenTime = it }
            localCount?.let { this.localCount = it }
            localTime?.let { this.localTime = it }
            progress?.let { this.progress = it }
        }
    }

    public override fun toJson(writer: JsonWriter, `value`: KVReportListenTimeInfo?) {
        // This adapter does not accept null; callers that need null support wrap it with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playlistType")
        stringAdapter.toJson(writer, value.playlistType)
        writer.name("trackId")
        stringAdapter.toJson(writer, value.trackId)
        writer.name("albumId")
        stringAdapter.toJson(writer, value.albumId)
        writer.name("playListId")
        stringAdapter.toJson(writer, value.playListId)
        writer.name("networkType")
        stringAdapter.toJson(writer, value.networkType)
        writer.name("trackListVersion")
        longAdapter.toJson(writer, value.trackListVersion)
        writer.name("listenTime")
        longAdapter.toJson(writer, value.listenTime)
        writer.name("localCount")
        intAdapter.toJson(writer, value.localCount)
        writer.name("localTime")
        longAdapter.toJson(writer, value.localTime)
        writer.name("progress")
        intAdapter.toJson(writer, value.progress)
        writer.endObject()
    }

    public override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("KVReportListenTimeInfo")
            append(')')
        }
}
