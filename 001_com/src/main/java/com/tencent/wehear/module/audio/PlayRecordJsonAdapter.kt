/*
 * Converts PlayRecord to and from JSON with Moshi. fromJson reads keys in any order, matches them
 * by index against a fixed option list and rejects explicit nulls. It then builds the record in
 * one of two ways: with the plain constructor, or, when a defaulted key was absent, through
 * Kotlin's synthetic defaults constructor, which is found by reflection and cached. toJson writes
 * all eleven keys back in declaration order.
 */
package com.tencent.wehear.module.audio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import java.lang.reflect.Constructor

class PlayRecordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayRecord>() {
    /**
     * The key order here fixes the indices that selectName returns, and the when branches below
     * depend on them; reordering one without the other maps values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playListId", "playListType",
        "albumId", "trackId", "duration", "elapsedTime", "updateTime", "rangStart", "rangeEnd",
        "type", "playlistVersion")

    /**
     * One String adapter is shared by all four String fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "playListId")

    /**
     * Shared by the five Long fields; javaPrimitiveType matches the non-null long properties.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "duration")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "rangStart")

    /**
     * Caches the reflective defaults constructor; it is volatile so other threads see the stored
     * reference, and a race at worst looks it up twice.
     */
    @Volatile
    private var constructorRef: Constructor<PlayRecord>? = null

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("PlayRecord").append(')')
        }
    }

    /**
     * A JSON null throws unexpectedNull as soon as its key is read, while absent required keys are
     * only detected through missingProperty after the whole object is consumed.
     */
    override fun fromJson(reader: JsonReader): PlayRecord {
        var playListId: String? = null
        var playListType: String? = null
        var albumId: String? = null
        var trackId: String? = null
        var duration: Long? = null
        var elapsedTime: Long? = null
        var updateTime: Long? = null
        var rangStart: Int? = null
        var rangeEnd: Int? = null
        var type: Long? = null
        // Preset to 0L, the same value the constructor default gives, so it is never null when
        // passed on.
        var playlistVersion: Long? = 0L
        // Bit i set means parameter i should take its default; it starts as all ones, and only
        // bits 0, 1 and 10, the three parameters with defaults, are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    playListId = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("playListId", "playListId", reader)
                    // Clearing bit 0 records that playListId came from JSON and must not be
                    // defaulted.
                    mask0 = mask0 and ((1 shl 0).inv())
                }

                1 -> {
                    playListType =
                        stringAdapter.fromJson(reader) ?: throw unexpectedNull("playListType", "playListType", reader)
                    mask0 = mask0 and ((1 shl 1).inv())
                }
                // Required fields need no mask bit; their absence is reported after the loop.
                2 -> albumId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("albumId", "albumId", reader)

                3 -> trackId = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("trackId", "trackId", reader)

                4 -> duration = longAdapter.fromJson(reader)
                    ?: throw unexpectedNull("duration", "duration", reader)

                5 -> elapsedTime = longAdapter.fromJson(reader)
                    ?: throw unexpectedNull("elapsedTime", "elapsedTime", reader)

                6 -> updateTime = longAdapter.fromJson(reader)
                    ?: throw unexpectedNull("updateTime", "updateTime", reader)

                7 -> rangStart = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull("rangStart", "rangStart", reader)

                8 -> rangeEnd = intAdapter.fromJson(reader)
                    ?: throw unexpectedNull("rangeEnd", "rangeEnd", reader)

                9 -> type = longAdapter.fromJson(reader)
                    ?: throw unexpectedNull("type", "type", reader)

                10 -> {
                    playlistVersion = longAdapter.fromJson(reader)
                        ?: throw unexpectedNull("playlistVersion", "playlistVersion", reader)
                    mask0 = mask0 and ((1 shl 10).inv())
                }
            }
        }
        reader.endObject()
        // 0xfffffbfc is all ones with bits 0, 1 and 10 cleared, meaning all three defaulted keys
        // were present. Example: JSON without playlistVersion leaves mask0 as 0xfffffffc, so the
        // reflective path runs with bit 10 set and the constructor supplies 0.
        if (mask0 == 0xfffffbfc.toInt()) {
            return PlayRecord(
                playListId = playListId as String,
                playListType = playListType as String,
                albumId = albumId ?: throw missingProperty("albumId", "albumId", reader),
                trackId = trackId ?: throw missingProperty("trackId", "trackId", reader),
                duration = duration ?: throw missingProperty("duration", "duration", reader),
                elapsedTime = elapsedTime ?: throw missingProperty("elapsedTime", "elapsedTime", reader),
                updateTime = updateTime ?: throw missingProperty("updateTime", "updateTime", reader),
                rangStart = rangStart ?: throw missingProperty("rangStart", "rangStart", reader),
                rangeEnd = rangeEnd ?: throw missingProperty("rangeEnd", "rangeEnd", reader),
                type = type ?: throw missingProperty("type", "type", reader),
                playlistVersion = playlistVersion!!
            )
        } else {
            // Looks up Kotlin's synthetic constructor, which takes the eleven properties, then an
            // Int bitmask and a DefaultConstructorMarker, and caches it for later calls.
            val localConstructor = this.constructorRef
                ?: PlayRecord::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Absent defaulted values are passed as null or 0L, but their set mask bits make the
            // constructor ignore them; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                playListId, playListType, albumId ?: throw missingProperty("albumId",
                    "albumId", reader), trackId ?: throw missingProperty("trackId", "trackId",
                    reader), duration ?: throw missingProperty("duration", "duration", reader),
                elapsedTime ?: throw missingProperty("elapsedTime", "elapsedTime", reader),
                updateTime ?: throw missingProperty("updateTime", "updateTime", reader),
                rangStart ?: throw missingProperty("rangStart", "rangStart", reader),
                rangeEnd ?: throw missingProperty("rangeEnd", "rangeEnd", reader),
                type ?: throw missingProperty("type", "type", reader),
                playlistVersion,
                mask0,
                null
            )
        }
    }

    /**
     * Every property is written, including ones equal to their defaults, so toJson output always
     * carries all eleven keys.
     */
    override fun toJson(writer: JsonWriter, value: PlayRecord?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playListId")
        stringAdapter.toJson(writer, value.playListId)
        writer.name("playListType")
        stringAdapter.toJson(writer, value.playListType)
        writer.name("albumId")
        stringAdapter.toJson(writer, value.albumId)
        writer.name("trackId")
        stringAdapter.toJson(writer, value.trackId)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("elapsedTime")
        longAdapter.toJson(writer, value.elapsedTime)
        writer.name("updateTime")
        longAdapter.toJson(writer, value.updateTime)
        writer.name("rangStart")
        intAdapter.toJson(writer, value.rangStart)
        writer.name("rangeEnd")
        intAdapter.toJson(writer, value.rangeEnd)
        writer.name("type")
        longAdapter.toJson(writer, value.type)
        writer.name("playlistVersion")
        longAdapter.toJson(writer, value.playlistVersion)
        writer.endObject()
    }
}
