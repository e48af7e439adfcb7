/*
 * Converts FeatureConfig to and from JSON for Moshi. fromJson collects each known key into a
 * nullable local and skips unknown keys. After the object closes, it assigns only the keys that
 * were present, through the public setters, so exactly those fields count as assigned on the new
 * instance. toJson always writes both keys through the getters.
 */
package com.tencent.wehear.module.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class FeatureConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeatureConfig>() {
    /**
     * selectName returns 0 for errorCode, 1 for features and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "features")

    private val errorCodeAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            kotlin.collections.emptySet<kotlin.Annotation>(),
            "errorCode",
        )

    private val featuresAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java,
                kotlin.String::class.java, kotlin.Any::class.java),
            kotlin.collections.emptySet<kotlin.Annotation>(),
            "features",
        )

    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("FeatureConfig").append(')')
        }

    public override fun fromJson(reader: JsonReader): FeatureConfig? {
        var errorCode: Int? = null
        var features: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here rather than leaving the field unassigned.
                    errorCode = errorCodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "errorCode",
                        "errorCode",
                        reader,
                    )
                }
                1 -> {
                    features = featuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "features",
                        "features",
                        reader,
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = FeatureConfig()
        // A missing key leaves its setter uncalled, so isAssigned stays false and
        // writeAssignedFieldTo skips it; a duplicate key keeps the last value read.
        errorCode?.let { result.errorCode = it }
        features?.let { result.features = it }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: FeatureConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        // Reading through the getter can trigger the one-time dynamic-reader load if the instance
        // has a reader attached.
        this.errorCodeAdapter.toJson(writer, value_.`errorCode`)
        writer.name("features")
        this.featuresAdapter.toJson(writer, value_.`features`)
        writer.endObject()
    }
}
