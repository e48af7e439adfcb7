package jsonfields

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter

/**
 * The two steps the generated adapters repeat in toJson after writer.name(..) of a field: the
 * value goes through the field's adapter, then either the next key or the end of the object.
 */
object JsonFieldWriter {
    fun <T> writeThenName(value: T, adapter: JsonAdapter<T>, writer: JsonWriter, nextName: String) {
        adapter.toJson(writer, value)
        writer.name(nextName)
    }

    /**
     * For the last field: the object is closed here, so the caller writes no endObject.
     */
    fun <T> writeAndEndObject(value: T, adapter: JsonAdapter<T>, writer: JsonWriter) {
        adapter.toJson(writer, value)
        writer.endObject()
    }
}
