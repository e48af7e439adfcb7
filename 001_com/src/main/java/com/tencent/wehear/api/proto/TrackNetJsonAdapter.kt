/*
 * Converts TrackNet objects to and from JSON objects through Moshi, mapping seventeen fixed keys
 * to properties of the same names. fromJson makes one pass over the object. It matches each key to
 * its position in options, decodes the value with one of four shared per-type adapters, and keeps
 * the result in a local nullable variable. Only after the closing brace does it build a TrackNet
 * and copy the values that were seen onto it. toJson writes all seventeen keys in a fixed order. A
 * missing key leaves the property as TrackNet constructs it, but a key present with JSON null
 * fails the read.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class TrackNetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrackNet>() {
    /**
     * The position of each name is the index that selectName returns, and the when branches in
     * fromJson are keyed on it. Reordering, adding or removing a name means renumbering the
     * matching branch; for example, "level" is index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "albumId", "authorVid", "duration", "estimateFileSize", "level", "payType", "skipTTS",
        "srcCtime", "srcMtime", "title", "trackId", "trackIdx", "trackUid", "trialDuration",
        "type", "updateTime", "wordCount"
    )

    /**
     * One adapter serves every String property: albumId, title and trackId. The last argument only
     * labels the lookup in Moshi's error messages and does not tie the adapter to albumId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "albumId"
    )

    /**
     * Shared by all nine Long properties. javaPrimitiveType asks Moshi for its adapter for
     * primitive long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet(),
        "authorVid"
    )

    /**
     * Shared by the five Int properties: level, payType, trackIdx, type and wordCount.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(),
        "level"
    )

    /**
     * Only skipTTS reads and writes through this adapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(),
        "skipTTS"
    )

    override fun toString(): String = "GeneratedJsonAdapter(TrackNet)"

    /**
     * Needs the reader positioned at the start of an object; otherwise beginObject throws. If a
     * key appears twice, the later value wins, because each branch simply overwrites its local.
     */
    override fun fromJson(reader: JsonReader): TrackNet {
        reader.beginObject()
        // Every local starts as null, meaning "not seen yet". This lets the method tell a missing
        // key from a present one without touching a TrackNet until the whole object has been read.
        var albumId: String? = null
        var authorVid: Long? = null
        var duration: Long? = null
        var estimateFileSize: Long? = null
        var level: Int? = null
        var payType: Int? = null
        var skipTTS: Boolean? = null
        var srcCtime: Long? = null
        var srcMtime: Long? = null
        var title: String? = null
        var trackId: String? = null
        var trackIdx: Int? = null
        var trackUid: Long? = null
        var trialDuration: Long? = null
        var type: Int? = null
        var updateTime: Long? = null
        var wordCount: Int? = null
        while (reader.hasNext()) {
            // selectName returns the index of a name in options, or -1 for any name not listed
            // there.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key has both its name and its whole value skipped, so the reader
                    // stays aligned. For example, in {"albumId":"a","foo":{"x":1},"level":3},
                    // "foo" gives -1 and its nested object is skipped, then "level" lands in
                    // branch 4.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    albumId = stringAdapter.fromJson(reader)
                    // A JSON null for this key is rejected with the JsonDataException built by
                    // Util.unexpectedNull, which names the property, the JSON key and the reader
                    // path. The property is not left unset. Every other branch below follows the
                    // same pattern.
                    if (albumId == null) {
                        throw Util.unexpectedNull(
                            "albumId", "albumId", reader
                        )
                    }
                }
                1 -> {
                    authorVid = longAdapter.fromJson(reader)
                    if (authorVid == null) {
                        throw Util.unexpectedNull(
                            "authorVid", "authorVid", reader
                        )
                    }
                }
                2 -> {
                    duration = longAdapter.fromJson(reader)
                    if (duration == null) {
                        throw Util.unexpectedNull(
                            "duration", "duration", reader
                        )
                    }
                }
                3 -> {
                    estimateFileSize = longAdapter.fromJson(reader)
                    if (estimateFileSize == null) {
                        throw Util.unexpectedNull(
                            "estimateFileSize", "estimateFileSize", reader
                        )
                    }
                }
                4 -> {
                    level = intAdapter.fromJson(reader)
                    if (level == null) {
                        throw Util.unexpectedNull("level", "level", reader)
                    }
                }
                5 -> {
                    payType = intAdapter.fromJson(reader)
                    if (payType == null) {
                        throw Util.unexpectedNull("payType", "payType", reader)
                    }
                }
                6 -> {
                    skipTTS = booleanAdapter.fromJson(reader)
                    if (skipTTS == null) {
                        throw Util.unexpectedNull(
                            "skipTTS", "skipTTS", reader
                        )
                    }
                }
                7 -> {
                    srcCtime = longAdapter.fromJson(reader)
                    if (srcCtime == null) {
                        throw Util.unexpectedNull(
                            "srcCtime", "srcCtime", reader
                        )
                    }
                }
                8 -> {
                    srcMtime = longAdapter.fromJson(reader)
                    if (srcMtime == null) {
                        throw Util.unexpectedNull(
                            "srcMtime", "srcMtime", reader
                        )
                    }
                }
                9 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                10 -> {
                    trackId = stringAdapter.fromJson(reader)
                    if (trackId == null) {
                        throw Util.unexpectedNull(
                            "trackId", "trackId", reader
                        )
                    }
                }
                11 -> {
                    trackIdx = intAdapter.fromJson(reader)
                    if (trackIdx == null) {
                        throw Util.unexpectedNull(
                            "trackIdx", "trackIdx", reader
                        )
                    }
                }
                12 -> {
                    trackUid = longAdapter.fromJson(reader)
                    if (trackUid == null) {
                        throw Util.unexpectedNull(
                            "trackUid", "trackUid", reader
                        )
                    }
                }
                13 -> {
                    trialDuration = longAdapter.fromJson(reader)
                    if (trialDuration == null) {
                        throw Util.unexpectedNull(
                            "trialDuration", "trialDuration", reader
                        )
                    }
                }
                14 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                15 -> {
                    updateTime = longAdapter.fromJson(reader)
                    if (updateTime == null) {
                        throw Util.unexpectedNull(
                            "updateTime", "updateTime", reader
                        )
                    }
                }
                16 -> {
                    wordCount = intAdapter.fromJson(reader)
                    if (wordCount == null) {
                        throw Util.unexpectedNull(
                            "wordCount", "wordCount", reader
                        )
                    }
                }
            }
        }
        // Consumes the closing brace so that a caller reading an enclosing document continues
        // right after this object.
        reader.endObject()
        // Only the locals that were filled are assigned. Tracing the example above gives albumId
        // "a" and level 3, while the other fifteen properties keep their constructed values.
        return TrackNet().apply {
            if (albumId != null) this.albumId = albumId
            if (authorVid != null) this.authorVid = authorVid
            if (duration != null) this.duration = duration
            if (estimateFileSize != null) this.estimateFileSize = estimateFileSize
            if (level != null) this.level = level
            if (payType != null) this.payType = payType
            if (skipTTS != null) this.skipTTS = skipTTS
            if (srcCtime != null) this.srcCtime = srcCtime
            if (srcMtime != null) this.srcMtime = srcMtime
            if (title != null) this.title = title
            if (trackId != null) this.trackId = trackId
            if (trackIdx != null) this.trackIdx = trackIdx
            if (trackUid != null) this.trackUid = trackUid
            if (trialDuration != null) this.trialDuration = trialDuration
            if (type != null) this.type = type
            if (updateTime != null) this.updateTime = updateTime
            if (wordCount != null) this.wordCount = wordCount
        }
    }

    /**
     * A null value throws at once; callers that need JSON null written wrap the adapter with
     * nullSafe(). Every key is written even if it still holds its constructed value, so reading
     * input and then writing it back adds any keys the input lacked.
     */
    override fun toJson(writer: JsonWriter, value: TrackNet?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("albumId")
        this.stringAdapter.toJson(writer, value.albumId)
        writer.name("authorVid")
        this.longAdapter.toJson(writer, value.authorVid)
        writer.name("duration")
        this.longAdapter.toJson(writer, value.duration)
        writer.name("estimateFileSize")
        this.longAdapter.toJson(writer, value.estimateFileSize)
        writer.name("level")
        this.intAdapter.toJson(writer, value.level)
        writer.name("payType")
        this.intAdapter.toJson(writer, value.payType)
        writer.name("skipTTS")
        this.booleanAdapter.toJson(writer, value.skipTTS)
        writer.name("srcCtime")
        this.longAdapter.toJson(writer, value.srcCtime)
        writer.name("srcMtime")
        this.longAdapter.toJson(writer, value.srcMtime)
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.name("trackId")
        this.stringAdapter.toJson(writer, value.trackId)
        writer.name("trackIdx")
        this.intAdapter.toJson(writer, value.trackIdx)
        writer.name("trackUid")
        this.longAdapter.toJson(writer, value.trackUid)
        writer.name("trialDuration")
        this.longAdapter.toJson(writer, value.trialDuration)
        writer.name("type")
        this.intAdapter.toJson(writer, value.type)
        writer.name("updateTime")
        this.longAdapter.toJson(writer, value.updateTime)
        writer.name("wordCount")
        this.intAdapter.toJson(writer, value.wordCount)
        writer.endObject()
    }
}
