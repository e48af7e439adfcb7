/*
 * Reads and writes SearchTipScene as a JSON object with an integer sceneType that may not be null
 * and a nullable tips list of SearchTipItem. Parsing fills locals, skips unknown keys and copies
 * only the keys that appeared onto a new SearchTipScene.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SearchTipSceneJsonAdapter(moshi: Moshi) : JsonAdapter<SearchTipScene>() {
    private val options = JsonReader.Options.of("sceneType",
            "tips")

    /**
     * Built for the primitive int type, so sceneType is read and written as a JSON number.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(),
            "sceneType")

    private val nullableListOfSearchTipItemAdapter =
            moshi.adapter<List<SearchTipItem>?>(Types.newParameterizedType(List::class.java,
            SearchTipItem::class.java), emptySet(), "tips")

    override fun toString(): String = "GeneratedJsonAdapter(SearchTipScene)"

    /**
     * sceneType needs no wrapped flag because a JSON null for it throws from Util.unexpectedNull,
     * and a missing key leaves the default 0. For {"tips":null}, the result has sceneType 0 and
     * tips null.
     */
    override fun fromJson(reader: JsonReader): SearchTipScene {
        var sceneType: Int? = null
        var tips: List<SearchTipItem>? = null
        var wrappedTips = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sceneType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sceneType", "sceneType", reader)
                1 -> {
                    tips = nullableListOfSearchTipItemAdapter.fromJson(reader)
                    wrappedTips = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchTipScene().apply {
            if (sceneType != null) { this.sceneType = sceneType }
            if (wrappedTips) { this.tips = tips }
        }
    }

    /**
     * Keys come out as sceneType then tips, and each SearchTipItem in tips is written by the
     * adapter Moshi supplies for that type.
     */
    override fun toJson(writer: JsonWriter, value: SearchTipScene?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("sceneType")
        intAdapter.toJson(writer, value.sceneType)

        writer.name("tips")
        nullableListOfSearchTipItemAdapter.toJson(writer, value.tips)
        writer.endObject()
    }
}
