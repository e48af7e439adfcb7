/*
 * Converts ShareExperienceCardUserInfo to and from a JSON object with avatar, listenTime and name.
 * fromJson collects the values into locals, then creates the entity and assigns them through its
 * property setters, which mark each field as assigned. toJson reads through the property getters,
 * so an entity with an attached reader may load values from it while being serialized.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

/**
 * Generated json adapter for [ShareExperienceCardUserInfo]
 */
class ShareExperienceCardUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ShareExperienceCardUserInfo>() {

    /**
     * selectName indices 0, 1 and 2 map to avatar, listenTime and name in the when below.
     */
    private val options = JsonReader.Options.of("avatar", "listenTime", "name")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "avatar")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "listenTime")

    override fun fromJson(reader: JsonReader): ShareExperienceCardUserInfo {
        reader.beginObject()

        var avatar: String? = null
        var setAvatar = false

        // listenTime has no flag. An explicit null throws, so null here means the key was absent
        // and the entity keeps its starting -1.
        var listenTime: Long? = null

        var name: String? = null
        var setName = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unlisted keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    avatar = stringAdapter.fromJson(reader)
                    setAvatar = true
                }

                1 -> {
                    listenTime = longAdapter.fromJson(reader)
                    if (listenTime == null) {
                        throw Util.unexpectedNull(
                            "listenTime",
                            "listenTime",
                            reader,
                        )
                    }
                }

                2 -> {
                    name = stringAdapter.fromJson(reader)
                    setName = true
                }
            }
        }
        reader.endObject()

        // Only keys that appeared are assigned, so only they count as assigned in the entity. For
        // example, {"name":null} assigns name = null and leaves avatar and listenTime unassigned.
        return ShareExperienceCardUserInfo().apply {
            if (setAvatar) {
                this.avatar = avatar
            }
            if (listenTime != null) {
                this.listenTime = listenTime
            }
            if (setName) {
                this.name = name
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareExperienceCardUserInfo?) {
        Objects.requireNonNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        val value = value_!!
        writer.beginObject()
        writer.name("avatar")
        // Getters are used rather than stored fields, so values may be pulled from an attached
        // reader at this point.
        stringAdapter.toJson(writer, value.avatar)
        writer.name("listenTime")
        longAdapter.toJson(writer, value.listenTime)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ShareExperienceCardUserInfo)"
}
