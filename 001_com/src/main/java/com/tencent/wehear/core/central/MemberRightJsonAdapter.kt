/*
 * Converts MemberRight to and from a JSON object whose keys expiresIn, featureId and featureName
 * map to rightValue, rightId and rightName. fromJson matches keys through the options list and
 * reads both numbers with one Long adapter. Any key may be absent, which leaves MemberRight's own
 * default, but an explicit JSON null throws. toJson writes the fields back under the same keys.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonfields.JsonFieldWriter
import com.squareup.moshi.internal.Util
import java.util.Objects

class MemberRightJsonAdapter(
        moshi: Moshi
) : JsonAdapter<MemberRight>() {
    /**
     * The key order fixes the indices that fromJson matches: 0 is expiresIn, 1 is featureId and 2
     * is featureName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("expiresIn", "featureId", "featureName")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        emptySet(), "expiresIn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "featureName")

    override fun fromJson(reader: JsonReader): MemberRight {
        var rightValue: Long? = null
        var rightId: Long? = null
        var rightName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> rightValue = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("expiresIn", "expiresIn", reader)
                1 -> rightId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("featureId", "featureId", reader)
                2 -> rightName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("featureName", "featureName", reader)
                -1 -> {
                    // selectName returns -1 for a key that is not in options, so the name and its
                    // value are both skipped to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field is assigned only when its key appeared, so {"featureId": 5} yields rightId 5 and
        // leaves the other two at their defaults.
        return MemberRight().also {
            if (rightValue != null) {
                it.rightValue = rightValue
            }
            if (rightId != null) {
                it.rightId = rightId
            }
            if (rightName != null) {
                it.rightName = rightName
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: MemberRight?) {
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("expiresIn")
        // The key of each following field is passed to JsonFieldWriter instead of being written
        // here, so reordering the fields means changing these key arguments too.
        JsonFieldWriter.writeThenName(value!!.rightValue, longAdapter, writer, "featureId")
        JsonFieldWriter.writeThenName(value.rightId, longAdapter, writer, "featureName")
        stringAdapter.toJson(writer, value.rightName)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(MemberRight)"
    }

}
