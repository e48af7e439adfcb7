/*
 * Decodes a push JSON object into a PushMessage by reflection: each JSON key must name a declared
 * PushMessage property, and its value is converted by that property's type. Types annotated with
 * PushComponent arrive as a string of comma-separated key:value pairs and are filled field by
 * field. Booleans are parsed from strings, and every other type goes through Moshi. Values are
 * assigned through the setters so that PushMessage records them, and a component's vid and x are
 * copied onto the message. toJson writes nothing.
 */
package com.tencent.wehear.push.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import app.push.handler.PushComponent
import app.push.handler.PushFieldName
import app.util2.CommonUtils

class PushMessageTypeAdapter(val moshi: Moshi) : JsonAdapter<PushMessage>() {

  /**
   * Case-sensitive: "", "0" and "false" give false, while "1", "true" and even "FALSE" give true.
   */
  private fun toBoolean(value: String) = !value.isBlank() && "0" != value && "false" != value

  /**
   * "aps" becomes "setAps" and the one-letter "x" becomes "setX", matching the Kotlin property
   * setters.
   */
  private fun setterName(name: String): String {
    return if (name.length <= 1) "set${name.uppercase()}"
    else {
      "set" + name.substring(0, 1).uppercase(Locale.ROOT) + name.substring(1)
    }
  }

  // parses comma separated "key:value" pairs into the fields of a new cls instance
  private fun populateFromQuery(cls: Class<*>, queryString: String): Any? {
    val map = if (CommonUtils.isEmpty(queryString)) null else {
      val result = HashMap<String, String>()
      val parts: List<String> = queryString.split(Regex(","))
      parts.forEach { p ->
        (p.indexOf(":")).let {
          // Only the first colon splits a pair, so "s:a:b" gives key "s" and value "a:b". A piece
          // with no colon or with an empty key is dropped, and "s:" gives an empty value.
          if (it > 0) {
            val k = p.substring(0, it).trim()
            if (!k.isBlank()) {
              val v = if (it >= p.length - 1) "" else p.substring(it + 1).trim()
              result[k] = v
            }
          }
        }
      }
      result
    }
    // An empty string or a string with no usable pair yields null instead of an instance;
    // otherwise cls needs a no-arg constructor.
    return if (map.isNullOrEmpty()) null else cls.newInstance().also { obj ->
      val fields = ArrayList<Field>()
      val declaredFields = cls.declaredFields
      fields.addAll(declaredFields)
      var superCls: Class<*>? = cls.superclass
      // Adds the fields of the superclasses, which brings in CommonPushMsg's vid and x for
      // components such as Scheme.
      while (superCls != null && cls.superclass != Any::class.java) {
        fields.addAll(superCls.declaredFields)
        superCls = superCls.superclass
      }
      fields.forEach { field ->
        field.isAccessible = true
        val ignore: PushFieldName? = field.getAnnotation(PushFieldName::class.java)
        var k = field.name
        if (ignore != null) {
          k = ignore.name
        }
        map[k]?.also {
          // Conversion failures, such as "abc" for an Int field, are swallowed and leave the field
          // at its default; field types not listed below are ignored.
          runCatching {
            val t = field.type
            when (t) {
              Boolean::class.javaPrimitiveType -> {
                field.setBoolean(obj, toBoolean(it))
              }
              Int::class.javaPrimitiveType -> {
                field.setInt(obj, it.toInt())
              }
              Long::class.javaPrimitiveType -> {
                field.setLong(obj, it.toLong())
              }
              Float::class.javaPrimitiveType -> {
                field.setFloat(obj, it.toFloat())
              }
              String::class.java -> {
                field.set(obj, it)
              }
              else -> {

              }
            }
          }
        }
      }
    }
  }

  override fun fromJson(reader: JsonReader): PushMessage {
    val message = PushMessage()
    reader.beginObject()
    while (reader.hasNext()) {
      val fieldName = reader.nextName()
      // Marks whether the value was already read, so that onFailure skips it only when it was not.
      // Skipping twice would throw the reader out of step with the following names.
      var consumed = false
      runCatching {
        val field = PushMessage::class.java.getDeclaredField(fieldName)
        field.isAccessible = true

        val obj = when {
          field.type.getAnnotation(PushComponent::class.java) != null -> {
              populateFromQuery(field.type, reader.nextString())
          }
          field.type == Boolean::class.javaPrimitiveType -> {
            toBoolean(reader.nextString())
          }
          else -> {
            moshi.adapter<Any>(field.type).nullSafe().fromJson(reader)
          }
        }.also { consumed = true } ?: throw RuntimeException("value is null")

        if (obj is CommonPushMsg) {
          message.vid = obj.vid
          message.x = obj.x
        }

        // The setter is invoked instead of field.set so that PushMessage's bit set records the
        // assignment.
        val setter = PushMessage::class.java.getDeclaredMethod(setterName(fieldName), field.type)
        setter.isAccessible = true
        setter.invoke(message, obj)
      }.onFailure {
        if (!consumed) {
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return message
  }

  override fun toJson(writer: JsonWriter, value: PushMessage?) {
    // do nothing
  }
}
