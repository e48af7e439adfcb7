/*
 * Converts between a TagSuggestResp and a JSON object with an "items" array and a "query" string.
 * fromJson reads keys in any order and decodes "items" through a List<TagSuggest> adapter from the
 * Moshi instance, so each element goes through the TagSuggest adapter Moshi resolves. It skips
 * unknown keys, and both fields must be present and non-null before the response is built. toJson
 * writes items, then query.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TagSuggestRespJsonAdapter(moshi: Moshi) : JsonAdapter<TagSuggestResp>() {
   private val options: JsonReader.Options = JsonReader.Options.of("items", "query")

   /**
    * Built from a parameterized List type so that Moshi supplies a list adapter whose element type
    * is TagSuggest rather than an untyped list.
    */
   private val listOfTagSuggestAdapter: JsonAdapter<List<TagSuggest>> =
       moshi.adapter(Types.newParameterizedType(List::class.java, TagSuggest::class.java), emptySet(), "items")

   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "query")

   override fun fromJson(reader: JsonReader): TagSuggestResp {
      var items: List<TagSuggest>? = null
      var query: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
         val index: Int = reader.selectName(this.options)
         if (index != -1) {
            if (index != 0) {
               if (index != 1) {
                  continue
               }

               query = stringAdapter.fromJson(reader)
               if (query == null) {
                  val exception: JsonDataException = Util.unexpectedNull("query", "query", reader)
                  throw exception
               }
               continue
            }

            items = listOfTagSuggestAdapter.fromJson(reader)
            // A null result fails at once with the reader's path; an empty array is accepted and
            // gives an empty list.
            if (items == null) {
               val exception: JsonDataException = Util.unexpectedNull("items", "items", reader)
               throw exception
            }
            continue
         }

         reader.skipName()
         reader.skipValue()
         continue
      }

      reader.endObject()
      // Items is checked before query, so a body such as {"query":"x"} fails naming "items".
      return if (items == null) {
         val exception: JsonDataException = Util.missingProperty("items", "items", reader)
         throw exception
      } else if (query == null) {
         val exception: JsonDataException = Util.missingProperty("query", "query", reader)
         throw exception
      } else {
         TagSuggestResp(items, query)
      }
   }

   override fun toJson(writer: JsonWriter, resp: TagSuggestResp?) {
      if (resp == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      } else {
         writer.beginObject()
         writer.name("items")
         listOfTagSuggestAdapter.toJson(writer, resp.items)
         writer.name("query")
         stringAdapter.toJson(writer, resp.query)
         writer.endObject()
      }
   }

   override fun toString(): String {
      return "GeneratedJsonAdapter(TagSuggestResp)"
   }
}
