/*
 * Reads and writes ErrorInfo with the JSON keys errcode, errlog, errmsg, skey and updateUrl, and
 * one string adapter serves all four text fields. While reading, each key found clears one bit in
 * a mask. After the object ends, the mask decides between the plain constructor and a cached
 * default-arguments constructor, so absent keys get the class defaults. Writing always emits all
 * five keys.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class ErrorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorInfo>() {
    /**
     * The order of these names fixes the indices 0 to 4 used in fromJson and the mask bits 1, 2,
     * 4, 8 and 16.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errcode",
        "errlog", "errmsg", "skey", "updateUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "errcode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "errlog")

    /**
     * Looked up reflectively on the first read that has a missing key, then reused. Concurrent
     * first reads may each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ErrorInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ErrorInfo)"

    override fun fromJson(reader: JsonReader): ErrorInfo {
        // A null here could not be passed for the primitive int parameter. When errcode is absent,
        // bit 1 stays set and the default -1 replaces this 0.
        var errCode: Int? = 0
        var errLog: String? = null
        var errMsg: String? = null
        var skey: String? = null
        var updateUrl: String? = null
        // All bits set means every field counts as missing; reading a key clears that key's own
        // bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    errCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "errcode", "errcode", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    errLog = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "errlog", "errlog", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    errMsg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "errmsg", "errmsg", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    skey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "skey", "skey", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    updateUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "updateUrl", "updateUrl", reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // All five fields present: call the primary constructor directly
        if (mask0 == -32) {
            // -1 with its low five bits cleared is -32, a value reached only when every key was
            // read.
            return ErrorInfo(
                errCode = errCode!!,
                errLog = errLog as String,
                errMsg = errMsg as String,
                skey = skey as String,
                updateUrl = updateUrl as String
            )
        }
        // Otherwise use the synthetic default-arguments constructor with the missing-field mask
        val localConstructor: Constructor<ErrorInfo> =
            this.constructorRef ?: ErrorInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Bits still set select defaults. For example, with only errcode and errmsg read, the mask
        // is -1 minus 1 minus 4, which is -6, so errLog, skey and updateUrl become empty strings.
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(errCode, errLog, errMsg, skey, updateUrl, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ErrorInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errcode")
        intAdapter.toJson(writer, value_.errCode)
        writer.name("errlog")
        stringAdapter.toJson(writer, value_.errLog)
        writer.name("errmsg")
        stringAdapter.toJson(writer, value_.errMsg)
        writer.name("skey")
        stringAdapter.toJson(writer, value_.skey)
        writer.name("updateUrl")
        stringAdapter.toJson(writer, value_.updateUrl)
        writer.endObject()
    }
}
