/*
 * Converts ProfileNet to and from a JSON object with one userInfo key, handing the nested value to
 * a UserTmp adapter taken from the Moshi instance. Reading collects userInfo, skips any other
 * name, then builds an empty ProfileNet and assigns the value only if the key appeared. Writing
 * passes userInfo, null or not, to the nested adapter.
 */
package com.tencent.wehear.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProfileNetJsonAdapter(moshi: Moshi) : JsonAdapter<ProfileNet>() {
    
        private val options: JsonReader.Options = JsonReader.Options.of("userInfo")
    
        
        private val nullableUserTmpAdapter: JsonAdapter<UserTmp?> = moshi.adapter(UserTmp::class.java, setOf(), "userInfo")
    
        
        override fun fromJson(reader: JsonReader): ProfileNet {
            var userInfo: UserTmp? = null
            // Separates an explicit JSON null, which is assigned, from an absent key, which keeps
            // the property's initial value.
            var userInfoSet = false
            
            reader.beginObject()
            while (reader.hasNext()) {
                // Indices follow the order of names in options; -1 is an unlisted name, which
                // selectName leaves unread, so skipName must run before skipValue.
                when (reader.selectName(options)) {
                    0 -> {
                        userInfo = nullableUserTmpAdapter.fromJson(reader)
                        userInfoSet = true
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            
            return ProfileNet()
            .apply {
                
                                                                            if(userInfoSet) this.userInfo = userInfo
                
            }
        }
        
        override fun toJson(writer: JsonWriter, value: ProfileNet?) {
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            writer.name("userInfo")
            nullableUserTmpAdapter.toJson(writer, value.userInfo)
            
            writer.endObject()
        }
    
        override fun toString(): String {
            return "GeneratedJsonAdapter(ProfileNet)"
        }
    }
