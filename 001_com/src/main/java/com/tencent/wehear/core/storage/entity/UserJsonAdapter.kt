/*
 * Converts User to and from JSON with Moshi. fromJson matches each key against a fixed option list
 * and reads it with a per-type adapter. For each property that has a default, it clears that
 * property's bit in mask when the key is seen. Once the object closes, it calls User's synthetic
 * default-argument constructor by reflection and caches it in constructorRef, so properties that
 * never appeared take their declared defaults. toJson writes all ten properties in a fixed order.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vid", "name", "avatar", "intro",
            "nickName", "remarkName", "isFollow", "isFollowBy", "isV", "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "vid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "avatar")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isFollow")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<User>? = null

    override fun fromJson(reader: JsonReader): User {
        var vid: Long? = null
        var name: String? = null
        var avatar: String? = null
        var intro: String? = null
        var nickName: String? = null
        var remarkName: String? = null
        // These initial values are not what reaches User for an absent key: its bit in mask stays
        // set, so the constructor substitutes the declared default instead.
        var isFollow: Boolean? = false
        var isFollowBy: Boolean? = false
        var isV: Boolean? = false
        var type: Int? = 0
        // All bits set means every parameter uses its default, and bits 4 to 9 match nickName
        // through type. For example, JSON holding only vid, name and type leaves mask at
        // 0xfffffdff, so type comes from the JSON and the other defaulted properties use their
        // declared defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the matching index into options, or -1 for a name not listed there.
            when (reader.selectName(options)) {
                // nullSafe lets a JSON null through as null, so a null vid or name ends in the
                // missing-property error when the object is built.
                0 -> vid = longAdapter.nullSafe().fromJson(reader)
                1 -> name = stringAdapter.nullSafe().fromJson(reader)
                2 -> avatar = nullableStringAdapter.nullSafe().fromJson(reader)
                3 -> intro = nullableStringAdapter.nullSafe().fromJson(reader)
                4 -> {
                    nickName = nullableStringAdapter.nullSafe().fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    remarkName = nullableStringAdapter.nullSafe().fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    // An explicit JSON null for a non-null Boolean or Int fails at once, unlike an
                    // absent key, which falls back to the default.
                    isFollow = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isFollow", "isFollow", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    isFollowBy = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isFollowBy", "isFollowBy", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    isV = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isV", "isV", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    type = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var localConstructor: Constructor<User>? = constructorRef
        if (localConstructor == null) {
            // The parameter types mirror User's ten constructor parameters, followed by the Int
            // bit mask and the Kotlin marker type that the synthetic default-argument constructor
            // takes.
            @Suppress("DEPRECATION")
            localConstructor = User::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        // vid and name have no defaults, so they must be non-null here; the trailing null fills
        // the marker slot.
        return localConstructor.newInstance(
            vid ?: throw Util.missingProperty("vid", "vid", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            avatar, intro, nickName, remarkName, isFollow, isFollowBy, isV, type, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        // A null User is rejected here; a caller that needs null handling wraps this adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vid")
        longAdapter.toJson(writer, value.vid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("intro")
        nullableStringAdapter.toJson(writer, value.intro)
        writer.name("nickName")
        nullableStringAdapter.toJson(writer, value.nickName)
        writer.name("remarkName")
        nullableStringAdapter.toJson(writer, value.remarkName)
        writer.name("isFollow")
        booleanAdapter.toJson(writer, value.isFollow)
        writer.name("isFollowBy")
        booleanAdapter.toJson(writer, value.isFollowBy)
        writer.name("isV")
        booleanAdapter.toJson(writer, value.isV)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * The capacity of 26 is exactly the length of the built string.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("User").append(')')
    }
}
