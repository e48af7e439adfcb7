/*
 * Converts CHLogPostBody to and from JSON through Moshi adapters for its string, long and int
 * properties. fromJson matches each key to an index in options, rejects null values and clears one
 * bit of a mask for each property it reads. When every property was present it calls the primary
 * constructor directly. Otherwise it uses the Kotlin defaults constructor to fill the absent
 * properties, looking that constructor up by reflection once and caching it in constructorRef.
 * toJson always writes all four properties in declaration order.
 */
package com.tencent.wehear.core.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

public class CHLogPostBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CHLogPostBody>() {
  /**
   * The position of each name here is the branch number fromJson matches: 0 itemname, 1 extra, 2
   * vid, 3 pf.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("itemname", "extra", "vid", "pf")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "itemname")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "vid")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "pf")

  @Volatile
  private var constructorRef: Constructor<CHLogPostBody>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CHLogPostBody").append(')')
  }

  override fun fromJson(reader: JsonReader): CHLogPostBody {
    var itemNameField: String? = null
    var extraField: String? = null
    var vidField: Long? = 0L
    var pfField: Int? = 0
    // Starts with all bits set; bits 0 to 3 stay set for each property not yet read, and the
    // defaults constructor uses that to pick which arguments get defaults.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          itemNameField = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("itemname", "itemname", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          extraField = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("extra", "extra", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          vidField = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("vid", "vid", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          pfField = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("pf", "pf", reader)
          mask = mask and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // The mask equals this only when bits 0 to 3 are all cleared, meaning all four keys appeared.
    // Example: a body with only itemname and vid leaves the mask at 0xfffffffa, so extra and pf
    // take their defaults.
    if (mask == 0xfffffff0.toInt()) {
      // All parameters present, invoke the constructor.
      return CHLogPostBody(
        itemname = itemNameField as String,
        extra = extraField as String,
        vid = vidField!!,
        pf = pfField!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructorRef: Constructor<CHLogPostBody> = this.constructorRef
          ?: CHLogPostBody::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Arguments for absent properties are the placeholders initialised above and are replaced by
      // defaults because their mask bit is still set; the trailing null fills the marker
      // parameter.
      return localConstructorRef.newInstance(
          itemNameField,
          extraField,
          vidField,
          pfField,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CHLogPostBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("itemname")
    stringAdapter.toJson(writer, value_.itemname)
    writer.name("extra")
    stringAdapter.toJson(writer, value_.extra)
    writer.name("vid")
    longAdapter.toJson(writer, value_.vid)
    writer.name("pf")
    intAdapter.toJson(writer, value_.pf)
    writer.endObject()
  }
}
