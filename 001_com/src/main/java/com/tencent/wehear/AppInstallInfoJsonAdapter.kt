/*
 * Converts AppInstallInfo to and from a JSON object with moshi, using one shared boolean adapter
 * for both keys. Parsing collects the values first, then builds the entity and assigns only the
 * keys that appeared, so the entity's setter bits mirror which keys were present.
 */
package com.tencent.wehear

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppInstallInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AppInstallInfo>() {
    /**
     * The order of names fixes the indices selectName returns: 0 for finishPrivacyAlert and 1 for
     * firstIn.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("finishPrivacyAlert", "firstIn")

    private val booleanAdapter: JsonAdapter<Boolean>

    init {
        val emptySet: Set<Annotation> = emptySet()
        this.booleanAdapter = moshi.adapter(Boolean::class.java, emptySet, "finishPrivacyAlert")
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AppInstallInfo)"
    }

    override fun fromJson(reader: JsonReader): AppInstallInfo {
        reader.beginObject()
        var finishPrivacyAlert_Boolean: Boolean? = null
        var firstIn_Boolean: Boolean? = null
        while (reader.hasNext() == true) {
            when ( reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }

                0 -> {
                    finishPrivacyAlert_Boolean = this.booleanAdapter.fromJson(reader)
                    // An explicit JSON null for either key throws instead of falling back to the
                    // default.
                    if (finishPrivacyAlert_Boolean == null) {
                        throw Util.unexpectedNull("finishPrivacyAlert", "finishPrivacyAlert", reader)
                    }

                }

                1 -> {
                    firstIn_Boolean = this.booleanAdapter.fromJson(reader)
                    if (firstIn_Boolean == null) {
                        throw Util.unexpectedNull("firstIn", "firstIn", reader)
                    }

                }

            }

        }
        reader.endObject()
        val result: AppInstallInfo = AppInstallInfo()
        // For {"firstIn": false}, firstIn becomes false and is marked assigned, while
        // finishPrivacyAlert keeps its default false and stays unassigned.
        if(finishPrivacyAlert_Boolean!=null){
            result.finishPrivacyAlert = finishPrivacyAlert_Boolean
        }
        if(firstIn_Boolean!=null){
            result.firstIn = firstIn_Boolean
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AppInstallInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("finishPrivacyAlert")
        // Values come through the getters, which may first consult the entity's reader if one was
        // set.
        this.booleanAdapter.toJson(writer, value_.finishPrivacyAlert)
        writer.name("firstIn")
        this.booleanAdapter.toJson(writer, value_.firstIn)
        writer.endObject()
    }
}
