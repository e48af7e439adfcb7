/*
 * Converts ShareInfoWrapper to and from JSON with the keys giftId, shareInfo and succ. The nested
 * shareInfo object goes to the adapter Moshi returns for ShareInfo, which for a @JsonClass type is
 * that class's own adapter. fromJson treats succ as required to be non-null and the other two as
 * nullable. toJson writes the first two keys directly and passes the succ value on to
 * JsonFieldWriter.writeAndEndObject.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonfields.JsonFieldWriter
import com.squareup.moshi.internal.Util
import java.util.Objects

/**
 * Generated json adapter for [ShareInfoWrapper]
 */
class ShareInfoWrapperJsonAdapter(moshi: Moshi) : JsonAdapter<ShareInfoWrapper>() {

    private val options = JsonReader.Options.of("giftId", "shareInfo", "succ")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "giftId")

    /**
     * Resolved once here; fromJson and toJson reuse it for every nested shareInfo object.
     */
    private val shareInfoAdapter: JsonAdapter<ShareInfo?> = moshi.adapter(ShareInfo::class.java, emptySet(), "shareInfo")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "succ")

    override fun fromJson(reader: JsonReader): ShareInfoWrapper {
        reader.beginObject()

        var giftId: String? = null
        var setGiftId = false

        var shareInfo: ShareInfo? = null
        var setShareInfo = false

        // succ is non-null: a JSON null throws, and a missing key leaves the default 0.
        var succ: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    giftId = stringAdapter.fromJson(reader)
                    setGiftId = true
                }

                1 -> {
                    // A JSON null stores null with the flag set; any object is parsed by the
                    // nested adapter.
                    shareInfo = shareInfoAdapter.fromJson(reader)
                    setShareInfo = true
                }

                2 -> {
                    succ = intAdapter.fromJson(reader)
                    if (succ == null) {
                        throw Util.unexpectedNull(
                            "succ",
                            "succ",
                            reader,
                        )
                    }
                }
            }
        }
        reader.endObject()

        // Only fields whose keys appeared are assigned. For example, {"giftId":"g"} gives giftId
        // "g", shareInfo null and succ 0.
        return ShareInfoWrapper().apply {
            if (setGiftId) {
                this.giftId = giftId
            }
            if (setShareInfo) {
                this.shareInfo = shareInfo
            }
            if (succ != null) {
                this.succ = succ
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareInfoWrapper?) {
        // A null value throws NullPointerException with this message.
        Objects.requireNonNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        val value = value_!!
        writer.beginObject()
        writer.name("giftId")
        stringAdapter.toJson(writer, value.giftId)
        writer.name("shareInfo")
        shareInfoAdapter.toJson(writer, value.shareInfo)
        writer.name("succ")
        // No endObject call follows in this method. This call receives the succ value, the int
        // adapter and the writer.
        JsonFieldWriter.writeAndEndObject(value.succ, intAdapter, writer)
    }

    override fun toString(): String = "GeneratedJsonAdapter(ShareInfoWrapper)"
}
