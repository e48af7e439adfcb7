/*
 * Reads and writes UploadAvatarResp as a JSON object with a single url key. Reading records in a
 * bitmask whether url was present. When url was read, the ordinary constructor builds the object.
 * When url was missing, Kotlin's reflective default-argument constructor is used so that the
 * declared default applies. Writing emits url through the plain string adapter.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UploadAvatarRespJsonAdapter(moshi: Moshi) : JsonAdapter<UploadAvatarResp>() {
    
        private val options: JsonReader.Options = JsonReader.Options.of("url")
    
        
        private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "url")
    
        
        @Volatile
        private var constructorRef: Constructor<UploadAvatarResp>? = null
        
        override fun fromJson(reader: JsonReader): UploadAvatarResp {
            var url: String? = null
    
            
            reader.beginObject()
            // Each bit stands for one constructor parameter, and a set bit asks for that
            // parameter's default; starting at -1 means every parameter defaults until it is read.
            var mask0 = -1
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    0 -> {
                        // An explicit JSON null for url throws, since the property is non-null.
                        url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "url", "url", reader
                        )
                        mask0 = mask0 and 0x00000001.inv()
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            
            // Example: {"url":"x"} clears bit 0, so mask0 is 0xfffffffe and the direct constructor
            // runs; {} leaves mask0 at -1 and url null, and bit 0 makes Kotlin substitute the
            // empty string.
            return if (mask0 == 0xfffffffe.toInt()) {
                UploadAvatarResp(
                    url = url as String
                    )
            } else {
                val localConstructor: Constructor<UploadAvatarResp> = constructorRef ?:
                UploadAvatarResp::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { constructorRef = it }
                localConstructor.newInstance(
                    url,
                    mask0,
                    /* DefaultConstructorMarker */ null
                )
            }
        }
        
        override fun toJson(writer: JsonWriter, value: UploadAvatarResp?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("url")
            stringAdapter.toJson(writer, value.url)
            
            writer.endObject()
        }
    
        override fun toString(): String {
            return "GeneratedJsonAdapter(UploadAvatarResp)"
        }
    }
