/*
 * Moshi adapter for AlbumAppealContent that keeps the keys present in the JSON in step with the
 * entity's assigned-field bits. fromJson collects each known key into a nullable local, then
 * builds an empty entity and calls a setter only for the keys that appeared, so absent keys stay
 * unassigned. toJson asks isAssigned about each property and writes only those keys. As a result,
 * parsing and then writing back reproduces the same set of known keys, with unknown keys dropped.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlbumAppealContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlbumAppealContent>() {
  /**
   * The keys are in alphabetical order, and selectName returns a key's position in this list,
   * which is what the when-branches 0 to 11 in fromJson match against.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("albumId", "content", "keyword",
      "msg", "name", "range", "resultId", "resultIdx", "resultName", "tel", "trackId", "version")

  /**
   * This one String adapter serves all eleven String properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "albumId")

  /**
   * version is the only property that is read and written through this adapter.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "version")

  /**
   * Unlike the AlbumAppealBody adapter, this one requires no key, and a missing key is simply left
   * unset. A key that is present with a JSON null still throws unexpectedNull, and a repeated key
   * keeps its last value.
   */
  override fun fromJson(reader: JsonReader): AlbumAppealContent {
    var albumId: String? = null
    var content: String? = null
    var keyword: String? = null
    var msg: String? = null
    var name: String? = null
    var range: String? = null
    var resultId: String? = null
    var resultIdx: String? = null
    var resultName: String? = null
    var tel: String? = null
    var trackId: String? = null
    var version: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          albumId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("albumId", "albumId", reader)
        }
        1 -> {
          content = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("content", "content", reader)
        }
        2 -> {
          keyword = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("keyword", "keyword", reader)
        }
        3 -> {
          msg = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("msg", "msg", reader)
        }
        4 -> {
          name = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("name", "name", reader)
        }
        5 -> {
          range = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("range", "range", reader)
        }
        6 -> {
          resultId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("resultId", "resultId", reader)
        }
        7 -> {
          resultIdx = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("resultIdx", "resultIdx", reader)
        }
        8 -> {
          resultName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("resultName", "resultName", reader)
        }
        9 -> {
          tel = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("tel", "tel", reader)
        }
        10 -> {
          trackId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("trackId", "trackId", reader)
        }
        11 -> {
          version = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("version", "version", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // For example, {"msg":"x","extra":1} leaves only msg non-null at this point, because extra was
    // skipped.
    reader.endObject()
    // Only properties present in the JSON go through the setters, so only they count as assigned
    return AlbumAppealContent().also { result ->
      albumId?.let {
        result.albumId = it
      }
      content?.let {
        result.content = it
      }
      keyword?.let {
        result.keyword = it
      }
      msg?.let {
        result.msg = it
      }
      name?.let {
        result.name = it
      }
      range?.let {
        result.range = it
      }
      resultId?.let {
        result.resultId = it
      }
      resultIdx?.let {
        result.resultIdx = it
      }
      resultName?.let {
        result.resultName = it
      }
      tel?.let {
        result.tel = it
      }
      trackId?.let {
        result.trackId = it
      }
      version?.let {
        // When version is absent, it keeps 0 and its bit stays clear, so toJson will not write it
        // back.
        result.version = it
      }
    }
  }

  /**
   * Writes only assigned properties, in the same alphabetical order as options. A freshly
   * constructed instance serializes to {}, and after content = "a" it serializes to
   * {"content":"a"}.
   */
  override fun toJson(writer: JsonWriter, value_: AlbumAppealContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    if (value_.isAssigned("albumId")) {
      writer.name("albumId")
      stringAdapter.toJson(writer, value_.albumId)
    }
    if (value_.isAssigned("content")) {
      writer.name("content")
      stringAdapter.toJson(writer, value_.content)
    }
    if (value_.isAssigned("keyword")) {
      writer.name("keyword")
      stringAdapter.toJson(writer, value_.keyword)
    }
    if (value_.isAssigned("msg")) {
      writer.name("msg")
      stringAdapter.toJson(writer, value_.msg)
    }
    if (value_.isAssigned("name")) {
      writer.name("name")
      stringAdapter.toJson(writer, value_.name)
    }
    if (value_.isAssigned("range")) {
      writer.name("range")
      stringAdapter.toJson(writer, value_.range)
    }
    if (value_.isAssigned("resultId")) {
      writer.name("resultId")
      stringAdapter.toJson(writer, value_.resultId)
    }
    if (value_.isAssigned("resultIdx")) {
      writer.name("resultIdx")
      stringAdapter.toJson(writer, value_.resultIdx)
    }
    if (value_.isAssigned("resultName")) {
      writer.name("resultName")
      stringAdapter.toJson(writer, value_.resultName)
    }
    if (value_.isAssigned("tel")) {
      writer.name("tel")
      stringAdapter.toJson(writer, value_.tel)
    }
    if (value_.isAssigned("trackId")) {
      writer.name("trackId")
      stringAdapter.toJson(writer, value_.trackId)
    }
    if (value_.isAssigned("version")) {
      writer.name("version")
      longAdapter.toJson(writer, value_.version)
    }
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(AlbumAppealContent)"
}
