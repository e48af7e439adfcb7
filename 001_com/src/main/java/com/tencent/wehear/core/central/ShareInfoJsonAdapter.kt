/*
 * Converts ShareInfo to and from a JSON object with the keys subTitle, title and windowType, all
 * handled by one string adapter. fromJson reads the keys that are present into locals, skips any
 * others, then builds a new ShareInfo and copies over only the keys that appeared. toJson always
 * writes all three keys in the same order.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Objects

/**
 * Generated json adapter for [ShareInfo]
 */
class ShareInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ShareInfo>() {

    /**
     * selectName index 0 is subTitle, 1 is title and 2 is windowType; the when branches use these
     * numbers.
     */
    private val options = JsonReader.Options.of("subTitle", "title", "windowType")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "subTitle")

    override fun fromJson(reader: JsonReader): ShareInfo {
        reader.beginObject()

        // The set flags separate a key given as null from a missing key. Because every ShareInfo
        // field starts as null, both cases end with null for this class.
        var subTitle: String? = null
        var setSubTitle = false

        var title: String? = null
        var setTitle = false

        var windowType: String? = null
        var setWindowType = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unlisted keys are skipped together with their values, including nested
                    // objects and arrays.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    subTitle = stringAdapter.fromJson(reader)
                    setSubTitle = true
                }

                1 -> {
                    title = stringAdapter.fromJson(reader)
                    setTitle = true
                }

                2 -> {
                    windowType = stringAdapter.fromJson(reader)
                    setWindowType = true
                }
            }
        }
        reader.endObject()
        // Only keys that appeared are assigned onto the new instance.
        return ShareInfo().apply {
            if (setSubTitle) {
                this.subTitle = subTitle
            }
            if (setTitle) {
                this.title = title
            }
            if (setWindowType) {
                this.windowType = windowType
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareInfo?) {
        // A null value throws NullPointerException, so nullable values need nullSafe().
        Objects.requireNonNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        val value = value_!!
        writer.beginObject()
        writer.name("subTitle")
        stringAdapter.toJson(writer, value.subTitle)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("windowType")
        stringAdapter.toJson(writer, value.windowType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ShareInfo)"
}
