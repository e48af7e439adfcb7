/*
 * Converts AlbumCategoryNet to and from JSON with Moshi, handing each field to an adapter fetched
 * from the Moshi instance at construction. Reading matches keys against a precomputed name table
 * and keeps each parsed value in a local variable with a flag saying whether it was seen. It then
 * copies the values onto a new object, so absent keys keep the class defaults. Subcategories go
 * through a list adapter whose element type is this same class, so a nested tree is read and
 * written recursively. Writing always emits all three keys in a fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AlbumCategoryNetJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumCategoryNet>() {
    /**
     * selectName returns an index into this list, so the when branches 0, 1 and 2 below depend on
     * this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categoryId", "subCategories", "title")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
        "categoryId")

    /**
     * The element type is AlbumCategoryNet itself, so Moshi resolves this back to an adapter for
     * this class and nested lists of any depth are handled.
     */
    private val nullableListOfAlbumCategoryNetAdapter:
            JsonAdapter<List<AlbumCategoryNet>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AlbumCategoryNet::class.java),
            emptySet(), "subCategories")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AlbumCategoryNet").append(')')
    }

    override fun fromJson(reader: JsonReader): AlbumCategoryNet {
        reader.beginObject()
        var categoryId1: Long? = null
        var subCategories1: List<AlbumCategoryNet>? = null
        var title1: String? = null
        var categoryId1Set = false
        var subCategories1Set = false
        var title1Set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, including nested objects or arrays, must
                    // be skipped to keep the reader aligned on the next key.
                    reader.skipValue()
                }
                0 -> {
                    // nullSafe turns a JSON null into a Kotlin null instead of failing on the
                    // primitive long.
                    categoryId1 = longAdapter.nullSafe().fromJson(reader)
                    categoryId1Set = true
                }
                1 -> {
                    subCategories1 = nullableListOfAlbumCategoryNetAdapter.nullSafe().fromJson(reader)
                    subCategories1Set = true
                }
                2 -> {
                    title1 = stringAdapter.nullSafe().fromJson(reader)
                    title1Set = true
                }
            }
        }
        reader.endObject()
        val result = AlbumCategoryNet()
        // A null is not copied, so {"categoryId":null} still yields categoryId 0 rather than an
        // error.
        if (categoryId1Set && categoryId1 != null) {
            result.categoryId = categoryId1
        }
        // Unlike the other fields, an explicit null is copied here because the property itself is
        // nullable.
        if (subCategories1Set) {
            result.subCategories = subCategories1
        }
        if (title1Set && title1 != null) {
            result.title = title1
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: AlbumCategoryNet?) {
        if (value == null) {
            // Callers that may pass null must wrap this adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categoryId")
        longAdapter.toJson(writer, value.categoryId)
        writer.name("subCategories")
        nullableListOfAlbumCategoryNetAdapter.toJson(writer, value.subCategories)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
