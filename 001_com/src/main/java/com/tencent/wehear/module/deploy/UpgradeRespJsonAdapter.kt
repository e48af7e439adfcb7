/*
 * Converts an UpgradeResp to and from a JSON object with ten fixed keys using Moshi. fromJson
 * matches each key by its position in options, keeps values in nullable locals, and copies only
 * the keys it saw onto a new UpgradeResp, so absent keys keep the object's defaults. toJson writes
 * all ten keys from the same properties that fromJson fills, so a value read from a key is written
 * back under that same key.
 */
package com.tencent.wehear.module.deploy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpgradeRespJsonAdapter(moshi: Moshi) : JsonAdapter<UpgradeResp>() {
    /**
     * selectName returns an index into this list, and the when branches 0 to 9 depend on this
     * exact order; reordering or inserting a key would send values to the wrong properties.
     */
    private val options = JsonReader.Options.of(
        "URL",
        "description",
        "errCode",
        "errMsg",
        "noticeInterval",
        "noticeType",
        "productId",
        "title",
        "version",
        "versionCode"
    )
    /**
     * One String adapter is shared by all five string keys.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "URL")
    /**
     * One Int adapter is shared by all five number keys; it yields a boxed Int, so a JSON null
     * comes back as null and is caught by the checks below.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "errCode")

    /**
     * A missing key leaves the default, but an explicit JSON null for a known key throws from
     * Util.unexpectedNull. If a key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): UpgradeResp {
        reader.beginObject()
        // Each local stays null until its key is read, which is how the apply block below tells
        // "absent" from "present".
        var url: String? = null
        var description: String? = null
        var errCode: Int? = null
        var errMsg: String? = null
        var noticeInterval: Int? = null
        var noticeType: Int? = null
        var productId: Int? = null
        var title: String? = null
        var version: String? = null
        var versionCode: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("URL", "URL", reader)
                1 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                2 -> errCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errCode", "errCode", reader)
                3 -> errMsg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errMsg", "errMsg", reader)
                4 -> noticeInterval = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noticeInterval", "noticeInterval", reader)
                5 -> noticeType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noticeType", "noticeType", reader)
                6 -> productId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId", reader)
                7 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                8 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                9 -> versionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionCode", "versionCode", reader)
                -1 -> {
                    // selectName returns -1 without consuming the name, so both the name and its
                    // value must be skipped to keep the reader on the next member.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject only succeeds once every member has been consumed by the loop above.
        reader.endObject()
        // For example, input {"title":"x"} sets only title; every other property keeps what the
        // UpgradeResp() constructor gave it.
        return UpgradeResp().apply {
            if (url != null) updateDesc = url
            if (description != null) this.updateUrl = description
            if (errCode != null) this.updateType = errCode
            if (errMsg != null) this.md5 = errMsg
            if (noticeInterval != null) this.noticeIntervalSeconds = noticeInterval
            if (noticeType != null) this.forceUpdate = noticeType
            if (productId != null) this.versionCode = productId
            if (title != null) this.title = title
            if (version != null) this.versionName = version
            if (versionCode != null) this.minVersion = versionCode
        }
    }

    /**
     * Every key is always written, even when the property holds its default; a null UpgradeResp
     * throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: UpgradeResp?) {
        val resp = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("URL")
        stringAdapter.toJson(writer, resp.updateDesc)
        writer.name("description")
        stringAdapter.toJson(writer, resp.updateUrl)
        writer.name("errCode")
        intAdapter.toJson(writer, resp.updateType)
        writer.name("errMsg")
        stringAdapter.toJson(writer, resp.md5)
        writer.name("noticeInterval")
        intAdapter.toJson(writer, resp.noticeIntervalSeconds)
        writer.name("noticeType")
        intAdapter.toJson(writer, resp.forceUpdate)
        writer.name("productId")
        intAdapter.toJson(writer, resp.versionCode)
        writer.name("title")
        stringAdapter.toJson(writer, resp.title)
        writer.name("version")
        stringAdapter.toJson(writer, resp.versionName)
        writer.name("versionCode")
        intAdapter.toJson(writer, resp.minVersion)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UpgradeResp)"
}
