/*
 * Reads and writes SearchTipNet as a JSON object with a single results key holding a nullable list
 * of SearchTipScene; any other key is skipped.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SearchTipNetJsonAdapter(moshi: Moshi) : JsonAdapter<SearchTipNet>() {
    private val options = JsonReader.Options.of("results")

    private val nullableListOfSearchTipSceneAdapter =
            moshi.adapter<List<SearchTipScene>?>(Types.newParameterizedType(List::class.java,
            SearchTipScene::class.java), emptySet(), "results")

    override fun toString(): String = "GeneratedJsonAdapter(SearchTipNet)"

    /**
     * wrappedResults only records that results appeared. {"results":null} and {} both leave
     * results null, while {"results":[]} gives an empty list.
     */
    override fun fromJson(reader: JsonReader): SearchTipNet {
        var results: List<SearchTipScene>? = null
        var wrappedResults = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    results = nullableListOfSearchTipSceneAdapter.fromJson(reader)
                    wrappedResults = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SearchTipNet().apply {
            if (wrappedResults) { this.results = results }
        }
    }

    /**
     * results is always written. A null list reaches the writer as a null, which is kept or
     * dropped according to its serializeNulls setting. A null SearchTipNet throws unless the
     * adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SearchTipNet?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("results")
        nullableListOfSearchTipSceneAdapter.toJson(writer, value.results)
        writer.endObject()
    }
}
