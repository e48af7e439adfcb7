/*
 * Moshi adapter for CoverBoxInfo. Delegate adapters for strings, the color list, DominateColor and
 * FloatArray are obtained once from the Moshi instance passed to the constructor. fromJson reads
 * the five known names in any order, skips unknown ones, and records each name it sees in a
 * bitmask. It then builds a default CoverBoxInfo and assigns only the fields whose bit is set.
 * toJson writes all five names in a fixed order, each through the same delegate adapter that reads
 * it.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CoverBoxInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CoverBoxInfo>() {
    /**
     * Position in this list is the index that selectName returns: blurhash 0, colors 1,
     * custom_cover 2, dominate_color 3, rect 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "blurhash",
        "colors",
        "custom_cover",
        "dominate_color",
        "rect"
    )

    /**
     * Shared by blurhash and custom_cover, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "blurhash")

    /**
     * The parameterized List type lets Moshi resolve the element adapter, which for
     * CoverBoxInfoColorsItem is its own generated adapter.
     */
    private val nullableListOfCoverBoxInfoColorsItemAdapter:
        JsonAdapter<List<CoverBoxInfoColorsItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CoverBoxInfoColorsItem::class.java
            ),
            emptySet(),
            "colors"
        )

    private val nullableDominateColorAdapter: JsonAdapter<DominateColor?> =
        moshi.adapter(DominateColor::class.java, emptySet(), "dominate_color")

    private val nullableFloatArrayAdapter: JsonAdapter<FloatArray?> =
        moshi.adapter(FloatArray::class.java, emptySet(), "rect")

    override fun toString(): String = "GeneratedJsonAdapter(CoverBoxInfo)"

    override fun fromJson(reader: JsonReader): CoverBoxInfo {
        var blurhash: String? = null
        var colors: List<CoverBoxInfoColorsItem>? = null
        var custom_cover: String? = null
        var dominate_color: DominateColor? = null
        var rect: FloatArray? = null
        // One bit per field in option order, from 0b1 for blurhash to 0b10000 for rect. For
        // example, {"blurhash":"x","rect":null,"foo":1} gives 0b10001, so blurhash becomes "x",
        // rect is assigned null, foo is skipped and the other three keep their defaults.
        var `set$Mask1$1` = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated name is read again and its later value wins; its bit is already set.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    blurhash = nullableStringAdapter.fromJson(reader)
                    `set$Mask1$1` = `set$Mask1$1` or 0b1
                }

                1 -> {
                    colors = nullableListOfCoverBoxInfoColorsItemAdapter.fromJson(reader)
                    `set$Mask1$1` = `set$Mask1$1` or 0b10
                }

                2 -> {
                    custom_cover = nullableStringAdapter.fromJson(reader)
                    `set$Mask1$1` = `set$Mask1$1` or 0b100
                }

                3 -> {
                    dominate_color = nullableDominateColorAdapter.fromJson(reader)
                    `set$Mask1$1` = `set$Mask1$1` or 0b1000
                }

                4 -> {
                    rect = nullableFloatArrayAdapter.fromJson(reader)
                    `set$Mask1$1` = `set$Mask1$1` or 0b10000
                }
            }
        }
        reader.endObject()
        // Built with the no-argument constructor only after the whole object has been read, so a
        // failure while parsing never produces a partially filled instance.
        val result: CoverBoxInfo = CoverBoxInfo()
        if (`set$Mask1$1` and 0b1 != 0) {
            result.blurhash = blurhash
        }
        if (`set$Mask1$1` and 0b10 != 0) {
            result.colors = colors
        }
        if (`set$Mask1$1` and 0b100 != 0) {
            result.custom_cover = custom_cover
        }
        if (`set$Mask1$1` and 0b1000 != 0) {
            result.dominate_color = dominate_color
        }
        if (`set$Mask1$1` and 0b10000 != 0) {
            result.rect = rect
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CoverBoxInfo?) {
        // A null CoverBoxInfo throws here; wrapping with nullSafe is how a null gets written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are not skipped: each name is still written, followed by whatever its
        // delegate adapter writes for null.
        writer.beginObject()
        writer.name("blurhash")
        nullableStringAdapter.toJson(writer, value_.blurhash)
        writer.name("colors")
        nullableListOfCoverBoxInfoColorsItemAdapter.toJson(writer, value_.colors)
        writer.name("custom_cover")
        nullableStringAdapter.toJson(writer, value_.custom_cover)
        writer.name("dominate_color")
        nullableDominateColorAdapter.toJson(writer, value_.dominate_color)
        writer.name("rect")
        nullableFloatArrayAdapter.toJson(writer, value_.rect)
        writer.endObject()
    }
}
