/*
 * Reads and writes UserTmp as a JSON object with the keys avatar, backgroundCover, name and vid.
 * UserTmp has a no-argument constructor and mutable properties. Reading therefore collects each
 * value into a nullable local, creates a default instance, and assigns only the properties whose
 * keys appeared. No bitmask or reflection is needed. Writing emits all four keys in a fixed order.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserTmpJsonAdapter(moshi: Moshi) : JsonAdapter<UserTmp>() {
    
        private val options: JsonReader.Options = JsonReader.Options.of("avatar",
                "backgroundCover",
                "name",
                "vid")
    
        
        /**
         * Shared by the avatar, backgroundCover and name properties.
         */
        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
                "avatar")
    
        
        private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
                setOf(), "vid")
    
        
        override fun fromJson(reader: JsonReader): UserTmp {
            // A null local stands for a key not seen; a key given as JSON null throws instead, so
            // null here never means an explicit null.
            var avatar: String? = null
            var backgroundCover: String? = null
            var name: String? = null
            var vid: Long? = null
            
            reader.beginObject()
            while (reader.hasNext()) {
                // Option indices 0 to 3 follow the order of names in options; a duplicate key
                // overwrites the earlier value.
                when (reader.selectName(options)) {
                    0 -> {
                        avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "avatar", "avatar", reader)
                    }
                    1 -> {
                        backgroundCover = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "backgroundCover", "backgroundCover", reader)
                    }
                    2 -> {
                        name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "name", "name", reader)
                    }
                    3 -> {
                        // vid is read as a JSON number into a Long; null throws, as it does for
                        // the strings.
                        vid = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "vid", "vid", reader)
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            
            // Example: {"name":"a"} yields name a, while avatar and backgroundCover stay empty and
            // vid stays 0.
            return UserTmp()
            .apply {
                
                                                                                        if (avatar != null) this.avatar = avatar
                                                                        if (backgroundCover != null) this.backgroundCover = backgroundCover
                                                                        if (name != null) this.name = name
                                                                        if (vid != null) this.vid = vid
                
            }
        }
        
        /**
         * A null UserTmp throws; callers that need nulls wrap the adapter with nullSafe().
         */
        override fun toJson(writer: JsonWriter, value: UserTmp?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("avatar")
            stringAdapter.toJson(writer, value.avatar)
            writer.name("backgroundCover")
            stringAdapter.toJson(writer, value.backgroundCover)
            writer.name("name")
            stringAdapter.toJson(writer, value.name)
            writer.name("vid")
            longAdapter.toJson(writer, value.vid)
            
            writer.endObject()
        }
    
        override fun toString(): String {
            return "GeneratedJsonAdapter(UserTmp)"
        }
    }
