/*
 * Converts between a TagSuggest and a JSON object holding a string "word" and an int "rank".
 * fromJson matches each key against options and sends the value to the matching adapter taken from
 * the Moshi instance. It skips unknown keys and builds the TagSuggest only after endObject, once
 * both fields are known. toJson writes both fields in a fixed order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TagSuggestJsonAdapter(moshi: Moshi) : JsonAdapter<TagSuggest>() {
   /**
    * selectName returns each name's position in this list, 0 for "word" and 1 for "rank", and the
    * index branches in fromJson rely on those positions.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("word", "rank")

   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "word")

   private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
       "rank")

   override fun fromJson(reader: JsonReader): TagSuggest {
      var word: String? = null
      var rank: Int? = null
      reader.beginObject()
      while (reader.hasNext()) {
         val index: Int = reader.selectName(this.options)
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  continue
               }

               rank = intAdapter.fromJson(reader)
               if (rank == null) {
                  val exception: JsonDataException = Util.unexpectedNull("rank", "rank", reader)
                  throw exception
               }
               continue
            }

            word = stringAdapter.fromJson(reader)
            if (word == null) {
               val exception: JsonDataException = Util.unexpectedNull("word", "word", reader)
               throw exception
            }
            continue
         }

         // Reached only for -1, an unmatched name that selectName left unconsumed, so both the
         // name and its value are skipped: {"word":"a","rank":3,"x":1} drops "x" and yields
         // TagSuggest("a", 3).
         reader.skipName()
         reader.skipValue()
         continue
      }

      reader.endObject()
      // Word is checked first, so an object lacking both fields fails naming "word"; a repeated
      // key keeps its last value.
      return if (word == null) {
         val exception: JsonDataException = Util.missingProperty("word", "word", reader)
         throw exception
      } else if (rank == null) {
         val exception: JsonDataException = Util.missingProperty("rank", "rank", reader)
         throw exception
      } else {
         TagSuggest(word, rank)
      }
   }

   override fun toJson(writer: JsonWriter, suggest: TagSuggest?) {
      if (suggest == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      } else {
         writer.beginObject()
         writer.name("word")
         stringAdapter.toJson(writer, suggest.word)
         writer.name("rank")
         intAdapter.toJson(writer, suggest.rank)
         writer.endObject()
      }
   }

   override fun toString(): String {
      return "GeneratedJsonAdapter(TagSuggest)"
   }
}
