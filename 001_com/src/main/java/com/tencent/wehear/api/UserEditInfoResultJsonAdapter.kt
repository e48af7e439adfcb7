/*
 * Reads and writes UserEditInfoResult as a JSON object with one integer succ key. Reading notes in
 * a bitmask whether succ appeared. It uses the plain constructor when succ was read, and otherwise
 * the reflective default-argument constructor, so that succ takes its declared default. Writing
 * emits succ as an int.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserEditInfoResultJsonAdapter(moshi: Moshi) : JsonAdapter<UserEditInfoResult>() {
    
        private val options: JsonReader.Options = JsonReader.Options.of("succ")
    
        
        private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
                setOf(), "succ")
    
        
        @Volatile
        private var constructorRef: Constructor<UserEditInfoResult>? = null
        
        override fun fromJson(reader: JsonReader): UserEditInfoResult {
            
            // The placeholder 0 reaches the constructor only while bit 0 is set, and then Kotlin
            // swaps in the default -1.
            var succ: Int? = 0
            
            var mask0 = -1
    
            
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    0 -> {
                        // A JSON null for succ throws instead of falling back to the default.
                        succ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("succ", "succ", reader)
                        // 0xfffffffe is -1 with bit 0, the bit for succ, cleared.
                        mask0 = mask0 and 0xfffffffe.toInt()
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            
            // Example: {"succ":1} gives mask0 0xfffffffe and builds with succ 1 directly; {} keeps
            // mask0 at -1, and the reflective call yields succ -1.
            return if (mask0 == 0xfffffffe.toInt()) {
                UserEditInfoResult(
                    succ = succ!!
                )
            } else {
                // The constructor lookup is cached in constructorRef after the first call.
                val localConstructor: Constructor<UserEditInfoResult> = constructorRef ?:
                UserEditInfoResult::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it }
                localConstructor.newInstance(
                    /* succ = */ succ!!,
                    mask0,
                    /* DefaultConstructorMarker */ null)
            }
        }
        
        override fun toJson(writer: JsonWriter, value: UserEditInfoResult?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("succ")
            intAdapter.toJson(writer, value.succ)
            
            writer.endObject()
        }
    
        override fun toString(): String {
            return "GeneratedJsonAdapter(UserEditInfoResult)"
        }
    }
