/*
 * Converts KVAlbumCloudProgressInfo to and from a JSON object with the keys albumVO, trackListVO,
 * trackVO and userCancel. fromJson reads into locals, then assigns them through the entity's
 * setters on a fresh instance. Each such assignment marks the property in the entity's setter bit
 * set, so later lazy loads skip it and writeAssignedFieldTo exports it. The three strings accept
 * JSON null, while a null userCancel is an error. toJson reads all four properties through their
 * getters, which can pull values from an attached reader.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class KVAlbumCloudProgressInfoJsonAdapter(moshi: Moshi) :
JsonAdapter<KVAlbumCloudProgressInfo>() {
    /**
     * Index order: 0 albumVO, 1 trackListVO, 2 trackVO, 3 userCancel; the when branches depend on
     * it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumVO", "trackListVO",
        "trackVO", "userCancel")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet<Nothing>(), "albumVO")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet<Nothing>(), "userCancel")

    public override fun fromJson(reader: JsonReader): KVAlbumCloudProgressInfo {
        var albumVO: String? = null
        var trackListVO: String? = null
        var trackVO: String? = null
        var userCancel: Boolean? = null
        // These presence flags let an explicit null string still be assigned, and so marked as set
        // on the entity, while a missing key leaves the property unset.
        var _set__albumVO: Boolean = false
        var _set__trackVO: Boolean = false
        var _set__trackListVO: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    albumVO = nullableStringAdapter.fromJson(reader)
                    _set__albumVO = true
                }
                1 -> {
                    trackListVO = nullableStringAdapter.fromJson(reader)
                    _set__trackListVO = true
                }
                2 -> {
                    trackVO = nullableStringAdapter.fromJson(reader)
                    _set__trackVO = true
                }
                3 -> {
                    userCancel = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userCancel",
                        "userCancel", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KVAlbumCloudProgressInfo().apply {
            if (_set__albumVO) {
                this.albumVO = albumVO
            }
            if (_set__trackListVO) {
                this.trackListVO = trackListVO
            }
            if (_set__trackVO) {
                this.trackVO = trackVO
            }
            // userCancel needs no flag: its local can be null only when the key was absent, since
            // a null value throws above.
            if (userCancel != null) {
                this.userCancel = userCancel
            }
        }
    }

    public override fun toJson(writer: JsonWriter, value: KVAlbumCloudProgressInfo?):
            Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("albumVO")
        nullableStringAdapter.toJson(writer, value.albumVO)
        writer.name("trackListVO")
        nullableStringAdapter.toJson(writer, value.trackListVO)
        writer.name("trackVO")
        nullableStringAdapter.toJson(writer, value.trackVO)
        writer.name("userCancel")
        booleanAdapter.toJson(writer, value.userCancel)
        writer.endObject()
    }

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("KVAlbumCloudProgressInfo").append(')')
    }
}
