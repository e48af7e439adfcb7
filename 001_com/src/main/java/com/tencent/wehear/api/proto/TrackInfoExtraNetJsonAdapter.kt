/*
 * Converts between a TrackInfoExtraNet and a JSON object with "contentMsEnd", "contentMsStart" and
 * "paid". Unlike the adapters that require every field, fromJson treats each key as optional. It
 * records only the values present in the JSON and afterwards copies them onto a fresh
 * TrackInfoExtraNet, whose defaults fill the rest. Only these three keys are read and written, and
 * any other key, cosModels included, is skipped, so id and cosModels keep their defaults after
 * reading.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrackInfoExtraNetJsonAdapter(moshi: Moshi) : JsonAdapter<TrackInfoExtraNet>() {
   private val options: JsonReader.Options = JsonReader.Options.of("contentMsEnd", "contentMsStart", "paid")

   /**
    * Shared by contentMsEnd and contentMsStart.
    */
   private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
       emptySet(), "contentMsEnd")

   private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
       emptySet(), "paid")

   override fun fromJson(reader: JsonReader): TrackInfoExtraNet {
      var contentMsEnd: Long? = null
      var contentMsStart: Long? = null
      var paid: Boolean? = null
      reader.beginObject()
      while (reader.hasNext()) {
         // selectName gives 0, 1 or 2 in the order of options, or -1 for an unmatched name, which
         // is skipped with its value.
         val index: Int = reader.selectName(this.options)
         if (index == -1) {
            reader.skipName()
            reader.skipValue()
            continue
         }

         if (index != 0) {
            if (index != 1) {
               if (index == 2) {
                  paid = booleanAdapter.fromJson(reader)
                  // A key that is present but yields null still fails; only an absent key falls
                  // back to the default.
                  if (paid == null) {
                     val exception: JsonDataException = Util.unexpectedNull("paid", "paid", reader)
                     throw exception
                  }
               }

               continue
            }

            contentMsStart = longAdapter.fromJson(reader)
            if (contentMsStart == null) {
               val exception: JsonDataException = Util.unexpectedNull("contentMsStart", "contentMsStart", reader)
               throw exception
            }

            continue
         }

         contentMsEnd = longAdapter.fromJson(reader)
         if (contentMsEnd == null) {
            val exception: JsonDataException = Util.unexpectedNull("contentMsEnd", "contentMsEnd", reader)
            throw exception
         }
         continue
      }

      reader.endObject()
      // A null local here means the key never appeared, so the default stays: {"paid":true} gives
      // contentMsEnd -1, contentMsStart -1 and paid true, and {} keeps all three defaults.
      val result: TrackInfoExtraNet = TrackInfoExtraNet()
      if (contentMsEnd != null) {
         result.contentMsEnd = contentMsEnd
      }

      if (contentMsStart != null) {
         result.contentMsStart = contentMsStart
      }

      if (paid != null) {
         result.paid = paid
      }

      return result
   }

   override fun toJson(writer: JsonWriter, extra: TrackInfoExtraNet?) {
      // All three fields are written even when they hold their defaults, so a fresh object becomes
      // {"contentMsEnd":-1,"contentMsStart":-1,"paid":false}.
      if (extra == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      } else {
         writer.beginObject()
         writer.name("contentMsEnd")
         longAdapter.toJson(writer,
             extra.contentMsEnd)
         writer.name("contentMsStart")
         longAdapter.toJson(writer, extra.contentMsStart)
         writer.name("paid")
         booleanAdapter.toJson(writer, extra.paid)
         writer.endObject()
      }
   }

   override fun toString(): String {
      return "GeneratedJsonAdapter(TrackInfoExtraNet)"
   }
}
