/*
 * Converts LogData to and from JSON with Moshi, using the property names as keys. Reading walks
 * the object once and matches each name against a fixed option table. It sends each value to a
 * shared string, int or long adapter and copies only the keys it saw onto a fresh LogData. Writing
 * emits all eight properties in a fixed order. The three delegate adapters are fetched from Moshi
 * once, at construction, and reused on every call.
 */
package com.tencent.wehear.core.rentavex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @property category @Nullable
 * @property levelValue @Nullable
 * @property message @Nullable
 * @property tag @Nullable
 * @property threadId
 * @property threadName @Nullable
 * @property throwable @Nullable
 * @property time
 */
class LogDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LogData>() {
    /**
     * selectName returns indexes in this order, so cases 0 to 7 in fromJson must stay aligned with
     * it. Reordering the names without renumbering the cases would send values to the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "category", "levelValue", "message", "tag", "threadId",
        "threadName", "throwable", "time"
    )

    /**
     * One nullable String adapter serves category, message, tag, threadName and throwable; the
     * trailing name only labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "category"
    )

    /**
     * Used only for levelValue; threadId and time go through the long adapter below.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(),
        "levelValue"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(),
        "threadId"
    )

    override fun toString(): String = "GeneratedJsonAdapter(LogData)"

    /**
     * Each string property pairs its value with a Set flag, so a key that is present with JSON
     * null still counts as seen. The nullable Int and Long holders use null itself to mean the key
     * was absent.
     */
    override fun fromJson(reader: JsonReader): LogData {
        reader.beginObject()
        var category: String? = null
        var categorySet = false

        var levelValue: Int? = null

        var message: String? = null
        var messageSet = false

        var tag: String? = null
        var tagSet = false

        var threadId: Long? = null

        var threadName: String? = null
        var threadNameSet = false

        var throwable: String? = null
        var throwableSet = false

        var time: Long? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    category = stringAdapter.fromJson(reader)
                    categorySet = true
                }

                1 -> {
                    // Numeric properties cannot take null, and a null result raises a
                    // JsonDataException that names the property and the reader path.
                    levelValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("levelValue", "levelValue", reader)
                }

                2 -> {
                    message = stringAdapter.fromJson(reader)
                    messageSet = true
                }

                3 -> {
                    tag = stringAdapter.fromJson(reader)
                    tagSet = true
                }

                4 -> {
                    threadId =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("threadId", "threadId", reader)
                }

                5 -> {
                    threadName = stringAdapter.fromJson(reader)
                    threadNameSet = true
                }

                6 -> {
                    throwable = stringAdapter.fromJson(reader)
                    throwableSet = true
                }

                7 -> {
                    time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
                }

                -1 -> {
                    // Unknown names are skipped together with their values. For example,
                    // {"levelValue":4,"extra":1} yields levelValue 4 and leaves every other
                    // property at its default.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Built through the no-arg constructor, so absent keys keep LogData's defaults: 0 for
        // numbers and null for strings.
        val result = LogData()
        if (categorySet) {
            result.category = category
        }
        if (levelValue != null) {
            result.levelValue = levelValue
        }
        if (messageSet) {
            result.message = message
        }
        if (tagSet) {
            result.tag = tag
        }
        if (threadId != null) {
            result.threadId = threadId
        }
        if (threadNameSet) {
            result.threadName = threadName
        }
        if (throwableSet) {
            result.throwable = throwable
        }
        if (time != null) {
            result.time = time
        }
        return result
    }

    /**
     * Writes every property in the same order as the option table. Whether a null string shows up
     * in the output depends on the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value: LogData?) {
        if (value == null) {
            // A null LogData is rejected here; callers who need null output must wrap the adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("category")
        stringAdapter.toJson(writer, value.category)
        writer.name("levelValue")
        intAdapter.toJson(writer, value.levelValue)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("tag")
        stringAdapter.toJson(writer, value.tag)
        writer.name("threadId")
        longAdapter.toJson(writer, value.threadId)
        writer.name("threadName")
        stringAdapter.toJson(writer, value.threadName)
        writer.name("throwable")
        stringAdapter.toJson(writer, value.throwable)
        writer.name("time")
        longAdapter.toJson(writer, value.time)
        writer.endObject()
    }
}
