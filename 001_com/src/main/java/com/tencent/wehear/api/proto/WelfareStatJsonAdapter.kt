/*
 * Reads and writes WelfareStat as a JSON object holding six integer counts and a giftId string.
 * Every field is non-nullable, so fromJson throws on any JSON null. A key that never appears
 * leaves WelfareStat's own default, which is 0, or "" for giftId. Keys are matched by their JSON
 * names, so maxCanShareRecvAlbumCount and maxDirectRecvAlbumCount fill the properties
 * maxCanShareRecvAlbum and maxDirectRecvAlbum. toJson writes them back under the same JSON names,
 * so output can be read in again.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WelfareStatJsonAdapter(moshi: Moshi) : JsonAdapter<WelfareStat>() {
    /**
     * These are JSON keys, not property names. Positions 3 and 4 are the renamed ones, and the
     * order must match the numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("directRecvAlbumCount","giftId","maxCanRecvAlbumCount","maxCanShareRecvAlbumCount","maxDirectRecvAlbumCount","recvAlbumCount","shareRecvAlbumCount")

    /**
     * A single Int adapter serves all six counts.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "directRecvAlbumCount")
    /**
     * giftId uses a non-nullable String adapter, and a null result is refused just as it is for
     * the counts.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "giftId")

    /**
     * No presence flags are needed here, because each local starts null and becomes non-null only
     * when its key is read, since a null value throws first.
     */
    override fun fromJson(reader: JsonReader): WelfareStat {
        var directRecvAlbumCount: Int? = null
        var giftId: String? = null
        var maxCanRecvAlbumCount: Int? = null
        var maxCanShareRecvAlbum: Int? = null
        var maxDirectRecvAlbum: Int? = null
        var recvAlbumCount: Int? = null
        var shareRecvAlbumCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    directRecvAlbumCount = intAdapter.fromJson(reader)
                    if (directRecvAlbumCount == null) {
                        throw Util.unexpectedNull("directRecvAlbumCount", "directRecvAlbumCount", reader)
                    }
                }
                1 -> {
                    giftId = stringAdapter.fromJson(reader)
                    if (giftId == null) {
                        throw Util.unexpectedNull("giftId", "giftId", reader)
                    }
                }
                2 -> {
                    maxCanRecvAlbumCount = intAdapter.fromJson(reader)
                    if (maxCanRecvAlbumCount == null) {
                        throw Util.unexpectedNull("maxCanRecvAlbumCount", "maxCanRecvAlbumCount", reader)
                    }
                }
                3 -> {
                    maxCanShareRecvAlbum = intAdapter.fromJson(reader)
                    if (maxCanShareRecvAlbum == null) {
                        // The error gives the Kotlin property name first and the JSON key second,
                        // and these differ only for this field and the next.
                        throw Util.unexpectedNull("maxCanShareRecvAlbum", "maxCanShareRecvAlbumCount", reader)
                    }
                }
                4 -> {
                    maxDirectRecvAlbum = intAdapter.fromJson(reader)
                    if (maxDirectRecvAlbum == null) {
                        throw Util.unexpectedNull("maxDirectRecvAlbum", "maxDirectRecvAlbumCount", reader)
                    }
                }
                5 -> {
                    recvAlbumCount = intAdapter.fromJson(reader)
                    if (recvAlbumCount == null) {
                        throw Util.unexpectedNull("recvAlbumCount", "recvAlbumCount", reader)
                    }
                }
                6 -> {
                    shareRecvAlbumCount = intAdapter.fromJson(reader)
                    if (shareRecvAlbumCount == null) {
                        throw Util.unexpectedNull("shareRecvAlbumCount", "shareRecvAlbumCount", reader)
                    }
                }
                -1 -> {
                    // Unknown key and value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Traced: {"giftId":"g","recvAlbumCount":2} sets those two values and leaves the other
        // five counts at 0, while {"giftId":null} throws instead.
        return WelfareStat().apply {
            if (directRecvAlbumCount != null) {
                this.directRecvAlbumCount = directRecvAlbumCount
            }
            if (giftId != null) {
                this.giftId = giftId
            }
            if (maxCanRecvAlbumCount != null) {
                this.maxCanRecvAlbumCount = maxCanRecvAlbumCount
            }
            if (maxCanShareRecvAlbum != null) {
                this.maxCanShareRecvAlbum = maxCanShareRecvAlbum
            }
            if (maxDirectRecvAlbum != null) {
                this.maxDirectRecvAlbum = maxDirectRecvAlbum
            }
            if (recvAlbumCount != null) {
                this.recvAlbumCount = recvAlbumCount
            }
            if (shareRecvAlbumCount != null) {
                this.shareRecvAlbumCount = shareRecvAlbumCount
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: WelfareStat?) {
        // Null input throws, and wrapping the adapter with nullSafe() lets it write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("directRecvAlbumCount")
        intAdapter.toJson(writer, value.directRecvAlbumCount)
        writer.name("giftId")
        stringAdapter.toJson(writer, value.giftId)
        writer.name("maxCanRecvAlbumCount")
        intAdapter.toJson(writer, value.maxCanRecvAlbumCount)
        // Written under the JSON name from the @Json annotation so that fromJson can read it back.
        writer.name("maxCanShareRecvAlbumCount")
        intAdapter.toJson(writer, value.maxCanShareRecvAlbum)
        writer.name("maxDirectRecvAlbumCount")
        intAdapter.toJson(writer, value.maxDirectRecvAlbum)
        writer.name("recvAlbumCount")
        intAdapter.toJson(writer, value.recvAlbumCount)
        writer.name("shareRecvAlbumCount")
        intAdapter.toJson(writer, value.shareRecvAlbumCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WelfareStat)"
}
