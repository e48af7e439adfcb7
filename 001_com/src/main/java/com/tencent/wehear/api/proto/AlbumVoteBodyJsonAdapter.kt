/*
 * Converts AlbumVoteBody to and from JSON with Moshi. Because the class has constructor defaults,
 * reading collects the four values and then calls Kotlin's synthetic default-arguments constructor
 * through reflection. A bit mask tells that constructor which defaults to apply. The reflected
 * constructor is looked up once and cached in a volatile field. albumId and comment must be
 * present and non-null, otherwise reading throws. A JSON null for selfChoose or type also throws.
 * Writing emits all four keys in order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class AlbumVoteBodyJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumVoteBody>() {
    /**
     * Volatile so that a constructor cached by one thread is seen by others; two threads may both
     * look it up, and the later write replaces the earlier one.
     */
    @Volatile
    private var constructorRef: Constructor<AlbumVoteBody>? = null

    /**
     * Indices 0 to 3 here are the when branches below and also the constructor parameter positions
     * used for mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("albumId", "comment", "selfChoose", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "albumId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "selfChoose")

    override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AlbumVoteBody").append(')')
    }

    override fun fromJson(reader: JsonReader): AlbumVoteBody {
        var selfChoose0: Int? = 0
        var type1: Int? = 0
        // Every bit starts set, meaning that every parameter uses its default; reading a key
        // clears the bit at that parameter's index.
        var mask0 = -1
        reader.beginObject()
        var albumId1: String? = null
        var comment1: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // nullSafe maps a JSON null to null, which later triggers missingProperty just
                // like an absent key.
                0 -> albumId1 = stringAdapter.nullSafe().fromJson(reader)
                1 -> comment1 = stringAdapter.nullSafe().fromJson(reader)
                2 -> {
                    // Placeholder 0 from the start is ignored while bit 2 stays set; once the key
                    // is read the real value is used.
                    selfChoose0 = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("selfChoose", "selfChoose", reader)
                    // Clears bit 2 (0x4), the selfChoose position; if only "type" is present,
                    // mask0 becomes 0xfffffff7, so selfChoose still gets SILENCE.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    type1 = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("type", "type", reader)
                    // Clears bit 3 (0x8), the position of type, so the parsed value replaces the
                    // VOTE default.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Parameter list is the two strings, the two ints, the int mask and the marker that
        // selects the synthetic default constructor.
        val localConstructor: Constructor<AlbumVoteBody> = this.constructorRef ?:
                (AlbumVoteBody::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                })
        // The trailing null fills the marker parameter; the mask decides which of selfChoose and
        // type fall back to defaults.
        return localConstructor.newInstance(
                albumId1 ?: throw com.squareup.moshi.internal.Util.missingProperty("albumId", "albumId", reader),
                comment1 ?: throw com.squareup.moshi.internal.Util.missingProperty("comment", "comment", reader),
                selfChoose0,
                type1,
                mask0,
                null
               )
    }

    override fun toJson(writer: JsonWriter, value: AlbumVoteBody?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("albumId")
        stringAdapter.toJson(writer, value.albumId)
        writer.name("comment")
        stringAdapter.toJson(writer, value.comment)
        writer.name("selfChoose")
        intAdapter.toJson(writer, value.selfChoose)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
