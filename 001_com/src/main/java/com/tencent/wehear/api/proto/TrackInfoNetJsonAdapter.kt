/*
 * Converts between a TrackInfoNet and a JSON object with "trackInfo", "trackInfoExtra" and
 * "users". The two nested objects are decoded by adapters the Moshi instance supplies for TrackNet
 * and TrackInfoExtraNet, and either may be null. Users must be non-null when present but may be
 * absent. fromJson collects values while it scans the keys, then applies them to a fresh
 * TrackInfoNet so that absent keys keep its defaults; toJson writes all three keys.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlinx.serialization.json.JsonObject

class TrackInfoNetJsonAdapter(moshi: Moshi) : JsonAdapter<TrackInfoNet>() {
   private val options: JsonReader.Options = JsonReader.Options.of("trackInfo", "trackInfoExtra", "users")

   /**
    * Results from this adapter and the next are stored without a null check, so a null result
    * becomes a null field rather than an error.
    */
   private val nullableTrackNetAdapter: JsonAdapter<TrackNet> =
       moshi.adapter(TrackNet::class.java, emptySet(), "trackInfo")

   private val nullableTrackInfoExtraNetAdapter: JsonAdapter<TrackInfoExtraNet> =
       moshi.adapter(TrackInfoExtraNet::class.java, emptySet(), "trackInfoExtra")

   private val listOfJsonObjectAdapter: JsonAdapter<List<JsonObject>> =
       moshi.adapter(Types.newParameterizedType(List::class.java,
       JsonObject::class.java), emptySet(), "users")

   override fun fromJson(reader: JsonReader): TrackInfoNet {
      var trackInfo: TrackNet? = null
      var trackInfoExtra: TrackInfoExtraNet? = null
      // Nullable fields are only applied when present in the JSON, so the defaults stay otherwise
      var trackInfoSet: Boolean = false
      var trackInfoExtraSet: Boolean = false
      var users: List<JsonObject>? = null
      reader.beginObject()
      while (reader.hasNext()) {
         val index: Int = reader.selectName(this.options)
         if (index == -1) {
            reader.skipName()
            reader.skipValue()
            continue
         }

         if (index != 0) {
            if (index != 1) {
               // Index 2 is "users"; a null result fails here, while an absent key leaves users as
               // the class's empty list.
               if (index == 2) {
                  users = listOfJsonObjectAdapter.fromJson(reader)
                  if (users == null) {
                     val exception: JsonDataException = Util.unexpectedNull("users", "users", reader)
                     throw exception
                  }
               }

               continue
            }

            trackInfoExtra = nullableTrackInfoExtraNetAdapter.fromJson(reader)
            trackInfoExtraSet = true
            continue
         }

         trackInfo = nullableTrackNetAdapter.fromJson(reader)
         trackInfoSet = true
         continue
      }

      reader.endObject()
      val result: TrackInfoNet = TrackInfoNet()
      // Example: {"trackInfo":null} sets trackInfoSet and assigns null, while trackInfoExtra stays
      // null by default and users stays empty.
      if (trackInfoSet) {
         result.trackInfo = trackInfo
      }

      if (trackInfoExtraSet) {
         result.trackInfoExtra = trackInfoExtra
      }

      if (users != null) {
         result.users = users
      }

      return result
   }

   override fun toJson(writer: JsonWriter, info: TrackInfoNet?) {
      if (info == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      } else {
         // Every key is written, including users, which comes out as [] when the list is empty.
         writer.beginObject()
         writer.name("trackInfo")
         nullableTrackNetAdapter.toJson(writer, info.trackInfo)
         writer.name("trackInfoExtra")
         nullableTrackInfoExtraNetAdapter.toJson(writer, info.trackInfoExtra)
         writer.name("users")
         listOfJsonObjectAdapter.toJson(writer, info.users)
         writer.endObject()
      }
   }

   override fun toString(): String {
      return "GeneratedJsonAdapter(TrackInfoNet)"
   }
}
