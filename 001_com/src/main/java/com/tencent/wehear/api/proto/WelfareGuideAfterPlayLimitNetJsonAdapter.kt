/*
 * Converts WelfareGuideAfterPlayLimitNet to and from JSON using the keys memberCount and welfares;
 * unrecognised keys are skipped. Parsing collects values into locals first, then creates an
 * instance with the no-argument constructor. It overwrites only the properties whose keys
 * appeared, so missing keys keep the class's initial values. Serialising always emits both keys.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WelfareGuideAfterPlayLimitNetJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<WelfareGuideAfterPlayLimitNet>() {
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("memberCount", "welfares")

    private val longAdapter: com.squareup.moshi.JsonAdapter<kotlin.Long> =
        moshi.adapter(kotlin.Long::class.javaPrimitiveType!!, kotlin.collections.emptySet(),
            "memberCount")

    /**
     * fromJson does not check this list's result for null, so an explicit JSON null reaches the
     * property unchanged.
     */
    private val nullableListOfWelfareGuideItemAdapter:
            com.squareup.moshi.JsonAdapter<kotlin.collections.List<WelfareGuideItem>?> =
            moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java,
                    WelfareGuideItem::class.java), kotlin.collections.emptySet(), "welfares")

    override fun toString(): String = "GeneratedJsonAdapter(WelfareGuideAfterPlayLimitNet)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): WelfareGuideAfterPlayLimitNet {
        // A JSON null for memberCount throws below, so null here can only mean the key was
        // missing.
        var memberCount: kotlin.Long? = null
        var welfares: kotlin.collections.List<WelfareGuideItem>? = null
        // Null is a valid welfares value, so absence is tracked by this flag instead. An explicit
        // null marks it set and assigns null, while a missing key skips the assignment.
        var welfares_isSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    memberCount = this.longAdapter.fromJson(reader)
                    if (memberCount == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("memberCount", "memberCount",
                            reader)
                    }
                }
                1 -> {
                    welfares = this.nullableListOfWelfareGuideItemAdapter.fromJson(reader)
                    welfares_isSet = true
                }
            }
        }
        reader.endObject()
        // Example: {"welfares":[]} leaves memberCount at 0 and assigns the empty list to welfares.
        return WelfareGuideAfterPlayLimitNet().apply {
            if (memberCount != null) {
                this@apply.memberCount = memberCount
            }
            if (welfares_isSet) {
                this@apply.welfares = welfares
            }
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: WelfareGuideAfterPlayLimitNet?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("memberCount")
        this.longAdapter.toJson(writer, value_.memberCount)
        writer.name("welfares")
        this.nullableListOfWelfareGuideItemAdapter.toJson(writer, value_.welfares)
        writer.endObject()
    }
}
