/*
 * Reads and writes UserEditInfo as a JSON object with four keys. A nullable string adapter serves
 * name and intro, a boolean adapter serves syncWxAvatar, and a non-null string adapter serves
 * backgroundCover. Reading gathers values into locals and then picks a constructor by a bitmask.
 * When syncWxAvatar was present the ordinary constructor runs; otherwise the reflective
 * default-argument constructor lets its declared default false apply. backgroundCover is required
 * on both paths. Writing emits all four keys in a fixed order.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserEditInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserEditInfo>() {
    
        private val options: JsonReader.Options = JsonReader.Options.of("name",
                "intro",
                "syncWxAvatar",
                "backgroundCover")
    
        
        private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
                setOf(), "name")
    
        
        private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
                setOf(), "syncWxAvatar")
    
        
        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
                "backgroundCover")
    
        
        @Volatile
        private var constructorRef: Constructor<UserEditInfo>? = null
        
        override fun fromJson(reader: JsonReader): UserEditInfo {
            // Placeholder value; when bit 2 of mask0 is still set, Kotlin replaces it with the
            // declared default.
            var syncWxAvatar: Boolean? = false
            
            reader.beginObject()
            var mask0 = -1
            var name: String? = null
            var intro: String? = null
            var backgroundCover: String? = null
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    0 -> {
                        // name and intro treat a missing key and JSON null alike; both end as
                        // null, and no mask bit is touched because they have no defaults.
                        name = nullableStringAdapter.fromJson(reader)
                    }
                    1 -> {
                        intro = nullableStringAdapter.fromJson(reader)
                    }
                    2 -> {
                        syncWxAvatar = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "syncWxAvatar", "syncWxAvatar", reader)
                        // Bit 2 matches syncWxAvatar's position as the third constructor
                        // parameter.
                        mask0 = mask0 and 0x00000004.inv()
                    }
                    3 -> {
                        // An explicit null throws here; an absent key is caught later by
                        // missingProperty.
                        backgroundCover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "backgroundCover", "backgroundCover", reader)
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            
            // 0xfffffffb is -1 with only bit 2 cleared, so this branch means syncWxAvatar was
            // read. Example: {"backgroundCover":"c"} leaves mask0 at -1, takes the reflective path
            // and yields syncWxAvatar false.
            return if (mask0 == 0xfffffffb.toInt()) {
                UserEditInfo(
                    name = name,
                    intro = intro,
                    syncWxAvatar = syncWxAvatar!!,
                    backgroundCover = backgroundCover ?: throw Util.missingProperty("backgroundCover", "backgroundCover", reader)
                )
            } else {
                // Parameter types must mirror the constructor's order, followed by the int mask
                // and the marker; changing UserEditInfo's parameters requires updating this list.
                val localConstructor: Constructor<UserEditInfo> = constructorRef ?:
                UserEditInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
                localConstructor.newInstance(
                    name,
                    intro,
                    /* syncWxAvatar = */ syncWxAvatar!!,
                    /* backgroundCover = */ backgroundCover ?: throw Util.missingProperty("backgroundCover", "backgroundCover", reader),
                    mask0,
                    /* DefaultConstructorMarker */ null
                )
            }
        }
        
        override fun toJson(writer: JsonWriter, value: UserEditInfo?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("name")
            nullableStringAdapter.toJson(writer, value.name)
            writer.name("intro")
            nullableStringAdapter.toJson(writer, value.intro)
            writer.name("syncWxAvatar")
            booleanAdapter.toJson(writer, value.syncWxAvatar)
            writer.name("backgroundCover")
            stringAdapter.toJson(writer, value.backgroundCover)
            writer.endObject()
        }
    
        override fun toString(): String {
            return "GeneratedJsonAdapter(UserEditInfo)"
        }
    }
