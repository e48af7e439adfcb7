/*
 * Converts between a TrackBrowseItem and a JSON object with the string keys "albumId" and
 * "trackId". fromJson matches keys by their position in options and skips unknown ones. It fails
 * on a null or absent value for either field and builds the item only after the object ends.
 * toJson writes albumId, then trackId.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrackBrowseItemJsonAdapter(moshi: Moshi) : JsonAdapter<TrackBrowseItem>() {
   private val options: JsonReader.Options = JsonReader.Options.of("albumId", "trackId")

   /**
    * A single String adapter decodes and encodes both ids.
    */
   private val stringAdapter: JsonAdapter<String> =
       moshi.adapter(String::class.java, emptySet(), "albumId")

   override fun fromJson(reader: JsonReader): TrackBrowseItem {
      var albumId: String? = null
      var trackId: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
         // 0 means "albumId", 1 means "trackId", and -1 means an unmatched name, which the last
         // branch skips together with its value.
         val index: Int = reader.selectName(this.options)
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  continue
               }

               // A repeated key overwrites the earlier value, so two "trackId" entries keep the
               // second.
               trackId = stringAdapter.fromJson(reader)
               if (trackId == null) {
                  val exception: JsonDataException = Util.unexpectedNull("trackId", "trackId", reader)
                  throw exception
               }
               continue
            }

            albumId = stringAdapter.fromJson(reader)
            if (albumId == null) {
               val exception: JsonDataException = Util.unexpectedNull("albumId", "albumId", reader)
               throw exception
            }
            continue
         }

         reader.skipName()
         reader.skipValue()
         continue
      }

      reader.endObject()
      // The order of these checks decides the error: {"trackId":"t"} fails naming "albumId", and
      // {"albumId":"a"} fails naming "trackId".
      return if (albumId == null) {
         val exception: JsonDataException = Util.missingProperty("albumId", "albumId", reader)
         throw exception
      } else if (trackId == null) {
         val exception: JsonDataException = Util.missingProperty("trackId", "trackId", reader)
         throw exception
      } else {
         TrackBrowseItem(albumId, trackId)
      }
   }

   override fun toJson(writer: JsonWriter, item: TrackBrowseItem?) {
      if (item == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      } else {
         writer.beginObject()
         writer.name("albumId")
         stringAdapter.toJson(writer, item.albumId)
         writer.name("trackId")
         stringAdapter.toJson(writer, item.trackId)
         writer.endObject()
      }
   }

   override fun toString(): String {
      return "GeneratedJsonAdapter(TrackBrowseItem)"
   }
}
