/*
 * Moshi adapter that reads and writes RNConfigBundleInfoItem by hand. fromJson walks the object,
 * matches each key by index against a fixed options table, and keeps each value in a nullable
 * local. Only after the whole object is read does it build the item and copy in the keys that were
 * present, so absent keys keep the class defaults. toJson writes all six keys every time, in one
 * fixed order.
 */
package com.tencent.wehear.reactnative.bundles

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RNConfigBundleInfoItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RNConfigBundleInfoItem>() {
    /**
     * selectName returns an index into this list, so the order must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("BundleURL", "BundleVersion",
            "ForcedPatchVersion", "Key", "MD5", "Rollback")

    /**
     * Every String field shares this one adapter, and every Int field shares the next one. The
     * last argument only names the field in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "bundleURL")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "bundleVersion")

    /**
     * Int::class.javaObjectType makes the element type java.lang.Integer, because list elements
     * cannot be primitive.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "rollback")

    override fun fromJson(reader: JsonReader): RNConfigBundleInfoItem {
        var bundleURL: String? = null
        var bundleVersion: Int? = null
        var forcedPatchVersion: Int? = null
        var key: String? = null
        var md5: String? = null
        var rollback: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null on any known key throws instead of falling back to the default.
                0 -> bundleURL = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bundleURL", "BundleURL", reader)
                1 -> bundleVersion = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bundleVersion", "BundleVersion", reader)
                2 -> forcedPatchVersion = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("forcedPatchVersion", "ForcedPatchVersion",
                        reader)
                3 -> key = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("key", "Key", reader)
                4 -> md5 = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("md5", "MD5", reader)
                5 -> rollback = listOfIntAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rollback", "Rollback", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = RNConfigBundleInfoItem()
        // Absent keys keep the defaults. For example, an object with only Key gives bundleVersion
        // 0, an empty md5 and an empty rollback.
        bundleURL?.let { result.bundleURL = it }
        bundleVersion?.let { result.bundleVersion = it }
        forcedPatchVersion?.let { result.forcedPatchVersion = it }
        key?.let { result.key = it }
        md5?.let { result.md5 = it }
        rollback?.let { result.rollback = it }
        return result
    }

    override fun toJson(writer: JsonWriter, value: RNConfigBundleInfoItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("BundleURL")
        stringAdapter.toJson(writer, value.bundleURL)
        writer.name("BundleVersion")
        intAdapter.toJson(writer, value.bundleVersion)
        writer.name("ForcedPatchVersion")
        intAdapter.toJson(writer, value.forcedPatchVersion)
        writer.name("Key")
        stringAdapter.toJson(writer, value.key)
        writer.name("MD5")
        stringAdapter.toJson(writer, value.md5)
        writer.name("Rollback")
        listOfIntAdapter.toJson(writer, value.rollback)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RNConfigBundleInfoItem)"
}
