/*
 * Moshi adapter for RNConfigBundleInfo, reading the result list and the succ code. fromJson
 * accepts keys in any order and skips unknown ones. It builds the object only after endObject,
 * copying in just the keys that appeared. toJson writes both keys every time.
 */
package com.tencent.wehear.reactnative.bundles

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RNConfigBundleInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RNConfigBundleInfo>() {
    /**
     * This order fixes the indexes 0 and 1 used by the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result", "succ")

    /**
     * Decodes each list element with the adapter that Moshi resolves for RNConfigBundleInfoItem.
     */
    private val listOfRNConfigBundleInfoItemAdapter: JsonAdapter<List<RNConfigBundleInfoItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            RNConfigBundleInfoItem::class.java), emptySet(), "result")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "succ")

    override fun fromJson(reader: JsonReader): RNConfigBundleInfo {
        var result: List<RNConfigBundleInfoItem>? = null
        var succ: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for result or succ throws, while a missing key keeps the
                // default empty list or 0.
                0 -> result = listOfRNConfigBundleInfoItemAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("result", "result", reader)
                1 -> succ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("succ",
                        "succ", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named result1 because result already holds the parsed list.
        val result1 = RNConfigBundleInfo()
        result?.let { result1.result = it }
        succ?.let { result1.succ = it }
        return result1
    }

    override fun toJson(writer: JsonWriter, value: RNConfigBundleInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        listOfRNConfigBundleInfoItemAdapter.toJson(writer, value.result)
        writer.name("succ")
        intAdapter.toJson(writer, value.succ)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RNConfigBundleInfo)"
}
