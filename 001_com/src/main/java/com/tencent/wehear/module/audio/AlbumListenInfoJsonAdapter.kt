/*
 * Reads and writes AlbumListenInfo JSON for Moshi. fromJson stores each known key in a nullable
 * local and, for the three parameters with defaults, clears a bit in mask0 when that key appears.
 * After the object closes, it uses the primary constructor if all three were present; otherwise it
 * passes the mask to a reflectively found synthetic constructor so Kotlin fills in the defaults.
 * Missing required keys throw missingProperty, JSON nulls throw unexpectedNull, and toJson always
 * writes all nine keys.
 */
package com.tencent.wehear.module.audio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class AlbumListenInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlbumListenInfo>() {
    /**
     * Option indices follow this order, 0 through 8, and match the when branches below; -1 marks
     * unknown names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playListId", "playListType", "albumId", "trackId", "listenTime", "isPaid", "progress", "localTime", "playlistVersion")

    /**
     * One adapter serves all four string properties, even though it is named after playListId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            kotlin.collections.emptySet<kotlin.Annotation>(),
            "playListId",
        )

    /**
     * Likewise shared by listenTime, localTime and playlistVersion.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType,
            kotlin.collections.emptySet<kotlin.Annotation>(),
            "listenTime",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType,
            kotlin.collections.emptySet<kotlin.Annotation>(),
            "isPaid",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            kotlin.collections.emptySet<kotlin.Annotation>(),
            "progress",
        )

    @Volatile
    private var constructorRef: Constructor<AlbumListenInfo>? = null

    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("AlbumListenInfo").append(')')
        }

    public override fun fromJson(reader: JsonReader): AlbumListenInfo? {
        // Nullable locals let the code tell an absent key from a present one after the loop.
        var playListId: String? = null
        var playListType: String? = null
        var albumId: String? = null
        var trackId: String? = null
        var listenTime: Long? = null
        var isPaid: Boolean? = null
        var progress: Int? = null
        var localTime: Long? = null
        // Starts at the declared default; in the synthetic path the constructor uses its own
        // default whenever bit 8 stays set, so this value matters only when the key was read.
        var playlistVersion: Long? = 0L
        // -1 has every bit set. A set bit tells the synthetic constructor to use the default for
        // that parameter position, and only positions 0, 1 and 8 are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value, and its mask bit simply stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    playListId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "playListId",
                        "playListId",
                        reader,
                    )
                    // Clears bit 0, the playListId position.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    playListType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "playListType",
                        "playListType",
                        reader,
                    )
                    // Clears bit 1, the playListType position.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // Required properties touch no mask bit; their absence is caught only after
                    // the loop, in either branch.
                    albumId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "albumId",
                        "albumId",
                        reader,
                    )
                }
                3 -> {
                    trackId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "trackId",
                        "trackId",
                        reader,
                    )
                }
                4 -> {
                    // A JSON null throws here instead of counting as a missing key.
                    listenTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "listenTime",
                        "listenTime",
                        reader,
                    )
                }
                5 -> {
                    isPaid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isPaid",
                        "isPaid",
                        reader,
                    )
                }
                6 -> {
                    progress = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "progress",
                        "progress",
                        reader,
                    )
                }
                7 -> {
                    localTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "localTime",
                        "localTime",
                        reader,
                    )
                }
                8 -> {
                    playlistVersion = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "playlistVersion",
                        "playlistVersion",
                        reader,
                    )
                    // Clears bit 8, since playlistVersion is the ninth constructor parameter.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked value: -1 with bits 0, 1 and 8 cleared is 0xfffffefc. Any missing defaulted key
        // leaves its bit set and routes to the other branch; for example, a missing playListType
        // gives 0xfffffefd, and the constructor substitutes AlbumJsonType.typeName.
        if (mask0 == 0xfffffefc.toInt()) {
            // All properties with defaults were present, so the primary constructor is used
            return AlbumListenInfo(
                playListId = playListId as String,
                playListType = playListType as String,
                albumId = albumId ?: throw Util.missingProperty("albumId", "albumId", reader),
                trackId = trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
                listenTime = listenTime ?: throw Util.missingProperty("listenTime", "listenTime", reader),
                isPaid = isPaid ?: throw Util.missingProperty("isPaid", "isPaid", reader),
                progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
                localTime = localTime ?: throw Util.missingProperty("localTime", "localTime", reader),
                playlistVersion = playlistVersion as Long,
            )
        } else {
            // Missing properties fall back to their defaults via the synthetic constructor
            @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType", "USELESS_CAST")
            return (
                `constructorRef`
                    ?: AlbumListenInfo::class.java.getDeclaredConstructor(
                        java.lang.String::class.java,
                        java.lang.String::class.java,
                        java.lang.String::class.java,
                        java.lang.String::class.java,
                        Long::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.`constructorRef` = it }
            ).newInstance(
                playListId,
                playListType,
                albumId ?: throw Util.missingProperty("albumId", "albumId", reader),
                trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
                listenTime ?: throw Util.missingProperty("listenTime", "listenTime", reader),
                isPaid ?: throw Util.missingProperty("isPaid", "isPaid", reader),
                progress ?: throw Util.missingProperty("progress", "progress", reader),
                localTime ?: throw Util.missingProperty("localTime", "localTime", reader),
                playlistVersion,
                mask0,
                null,
            )
        }
    }

    /**
     * Keys are written in constructor order, each through the same adapter that reads it.
     */
    public override fun toJson(writer: JsonWriter, value_: AlbumListenInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Defaulted values are written too, so reading this output back takes the
        // primary-constructor path.
        writer.name("playListId")
        this.stringAdapter.toJson(writer, value_.playListId)
        writer.name("playListType")
        this.stringAdapter.toJson(writer, value_.playListType)
        writer.name("albumId")
        this.stringAdapter.toJson(writer, value_.albumId)
        writer.name("trackId")
        this.stringAdapter.toJson(writer, value_.trackId)
        writer.name("listenTime")
        this.longAdapter.toJson(writer, value_.listenTime)
        writer.name("isPaid")
        this.booleanAdapter.toJson(writer, value_.isPaid)
        writer.name("progress")
        this.intAdapter.toJson(writer, value_.progress)
        writer.name("localTime")
        this.longAdapter.toJson(writer, value_.localTime)
        writer.name("playlistVersion")
        this.longAdapter.toJson(writer, value_.playlistVersion)
        writer.endObject()
    }
}
