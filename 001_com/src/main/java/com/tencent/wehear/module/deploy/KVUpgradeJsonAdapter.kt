/*
 * Converts KVUpgrade objects to and from flat JSON objects with ten fixed keys, using Moshi.
 * fromJson accepts the keys in any order and matches each one against the options table. It
 * records which keys appeared, then starts from a default KVUpgrade and overwrites only the fields
 * whose values were present and non-null. toJson always writes all ten keys in one fixed order.
 * One shared String adapter and one shared Int adapter serve every field.
 */
package com.tencent.wehear.module.deploy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class KVUpgradeJsonAdapter(moshi: Moshi) : JsonAdapter<KVUpgrade>() {
    /**
     * The position of each name here is the index that selectName returns, so "URL" is 0 and
     * "versionCode" is 9; reordering this list means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("URL", "description", "errCode",
            "errMsg", "noticeInterval", "noticeType", "productId", "title", "version",
            "versionCode")

    /**
     * This single String adapter serves all five string fields, not only URL.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "URL")

    /**
     * Shared by all five Int fields; fromJson wraps it in nullSafe so that a JSON null yields a
     * Kotlin null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "errCode")

    public override fun fromJson(reader: JsonReader): KVUpgrade? {
        var URL: String? = null
        var description: String? = null
        var errCode: Int? = null
        var errMsg: String? = null
        var noticeInterval: Int? = null
        var noticeType: Int? = null
        var productId: Int? = null
        var title: String? = null
        var version: String? = null
        var versionCode: Int? = null
        reader.beginObject()
        // Each flag becomes 1 once its key is read; if a key repeats, the last value wins.
        var URL_set = 0
        var description_set = 0
        var errCode_set = 0
        var errMsg_set = 0
        var noticeInterval_set = 0
        var noticeType_set = 0
        var productId_set = 0
        var title_set = 0
        var version_set = 0
        var versionCode_set = 0
        while (reader.hasNext()) {
            // Unknown keys return -1.
            when (reader.selectName(options)) {
                0 -> {
                    URL = stringAdapter.nullSafe().fromJson(reader)
                    URL_set = 1
                }
                1 -> {
                    description = stringAdapter.nullSafe().fromJson(reader)
                    description_set = 1
                }
                2 -> {
                    errCode = intAdapter.nullSafe().fromJson(reader)
                    errCode_set = 1
                }
                3 -> {
                    errMsg = stringAdapter.nullSafe().fromJson(reader)
                    errMsg_set = 1
                }
                4 -> {
                    noticeInterval = intAdapter.nullSafe().fromJson(reader)
                    noticeInterval_set = 1
                }
                5 -> {
                    noticeType = intAdapter.nullSafe().fromJson(reader)
                    noticeType_set = 1
                }
                6 -> {
                    productId = intAdapter.nullSafe().fromJson(reader)
                    productId_set = 1
                }
                7 -> {
                    title = stringAdapter.nullSafe().fromJson(reader)
                    title_set = 1
                }
                8 -> {
                    version = stringAdapter.nullSafe().fromJson(reader)
                    version_set = 1
                }
                9 -> {
                    versionCode = intAdapter.nullSafe().fromJson(reader)
                    versionCode_set = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the entire value, including any nested object or array, so
                    // the reader stays aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starts from constructor defaults; because of the elvis, a missing key and an explicit
        // null both keep the default, e.g. {"errCode":null,"title":"x"} gives the default errCode
        // and title "x".
        val result = KVUpgrade()
        if (URL_set != 0) {
            result.URL = URL ?: result.URL
        }
        if (description_set != 0) {
            result.description = description ?: result.description
        }
        if (errCode_set != 0) {
            result.errCode = errCode ?: result.errCode
        }
        if (errMsg_set != 0) {
            result.errMsg = errMsg ?: result.errMsg
        }
        if (noticeInterval_set != 0) {
            result.noticeInterval = noticeInterval ?: result.noticeInterval
        }
        if (noticeType_set != 0) {
            result.noticeType = noticeType ?: result.noticeType
        }
        if (productId_set != 0) {
            result.productId = productId ?: result.productId
        }
        if (title_set != 0) {
            result.title = title ?: result.title
        }
        if (version_set != 0) {
            result.version = version ?: result.version
        }
        if (versionCode_set != 0) {
            result.versionCode = versionCode ?: result.versionCode
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value: KVUpgrade?) {
        // The adapter itself never writes a top-level null; callers must use nullSafe() for that.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, even when the input JSON lacked it, so a round trip emits
        // defaults for absent keys.
        writer.beginObject()
        writer.name("URL")
        stringAdapter.toJson(writer, value.URL)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("errCode")
        intAdapter.toJson(writer, value.errCode)
        writer.name("errMsg")
        stringAdapter.toJson(writer, value.errMsg)
        writer.name("noticeInterval")
        intAdapter.toJson(writer, value.noticeInterval)
        writer.name("noticeType")
        intAdapter.toJson(writer, value.noticeType)
        writer.name("productId")
        intAdapter.toJson(writer, value.productId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("versionCode")
        intAdapter.toJson(writer, value.versionCode)
        writer.endObject()
    }

    public override fun toString(): String {
        // 31 is only the builder's starting capacity, which matches the length of
        // "GeneratedJsonAdapter(KVUpgrade)".
        return buildString(31) {
                append("GeneratedJsonAdapter(").append("KVUpgrade").append(')')
            }
    }
}
