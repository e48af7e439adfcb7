/*
 * Converts TrackShareUrl to and from a JSON object whose only known key is url. Reading walks
 * every key, keeps url and skips all others, then builds the instance. Writing always emits url.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("NON_NULLABLE_PLATFORM_TYPE_SELECT_EXPECTED_TYPE")
public class TrackShareUrlJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackShareUrl>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  @Volatile
  private var constructorRef: Constructor<TrackShareUrl>? = null

  public override fun fromJson(reader: JsonReader): TrackShareUrl {
    var url: String? = null
    // Each cleared bit marks a constructor parameter that was read. Starting at -1 means every
    // parameter takes its default, and bit 0 is cleared once url is seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // url
            url = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("url", "url", reader)
             mask0 = mask0 and 0x1.inv()
     }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFFE means url was read, so the plain constructor runs. Otherwise the constructor
    // taking (String, Int mask, marker) is looked up once and cached. It is then given a null url
    // and the mask, so Kotlin applies the empty-string default.
    return if (mask0 == 0xFFFFFFFE.toInt()) {
      TrackShareUrl(
        url = url as String
      )
    } else {
      val localConstructorRef = constructorRef
      val constructor: Constructor<TrackShareUrl> = localConstructorRef ?:
          TrackShareUrl::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      constructor.newInstance(
        url,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: TrackShareUrl?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(TrackShareUrl)"
}
