/*
 * Reads WXTTSResult from JSON and writes it back with Moshi, using snake_case keys except
 * baseResponse. fromJson gathers values in any order and skips unknown keys. For nullable fields
 * it notes which keys appeared, and for non-null fields it rejects explicit nulls. It then builds
 * the object with its no-arg constructor and assigns only what was read, so absent keys keep the
 * class's initial values. toJson always emits all seven keys.
 */
package com.tencent.wehear.module.tts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WXTTSResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WXTTSResult>() {
    /**
     * Names are in alphabetical order, and fromJson's branches match on their positions in this
     * list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("audio_data", "audio_format",
        "audio_url", "baseResponse", "clause_info_ms", "text_alignments", "time_alignments")

    /**
     * This nullable String adapter serves both audio_data and audio_url.
     */
    private val audioDataAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "audio_data")

    private val audioFormatAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "audio_format")

    private val baseResponseAdapter: JsonAdapter<BaseResponse> =
        moshi.adapter<BaseResponse>(BaseResponse::class.java, emptySet(), "baseResponse")

    /**
     * Elements use the boxed Long type, as a List needs object elements. One adapter decodes all
     * three list fields.
     */
    private val longListAdapter: JsonAdapter<List<Long>?> = moshi.adapter<List<Long>?>(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "clause_info_ms")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("WXTTSResult").append(')')
    }

    override fun fromJson(reader: JsonReader): WXTTSResult {
        var _audio_data: String? = null
        var _audio_format: String? = null
        var _audio_url: String? = null
        var _baseResponse: BaseResponse? = null
        var _clause_info_ms: List<Long>? = null
        var _text_alignments: List<Long>? = null
        var _time_alignments: List<Long>? = null
        // These flags tell a key that was absent from one sent as JSON null, so only keys that
        // were actually present overwrite the defaults.
        var _set_audio_data = false
        var _set_audio_url = false
        var _set_clause_info_ms = false
        var _set_text_alignments = false
        var _set_time_alignments = false
        reader.beginObject()
        while (reader.hasNext()) { 
            when (reader.selectName(options)) { 
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                } 
                0 -> {
                    _audio_data = this.audioDataAdapter.fromJson(reader)
                    _set_audio_data = true
                } 
                1 -> {
                    // audio_format and baseResponse may be absent, but an explicit null for either
                    // throws.
                    _audio_format = this.audioFormatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audio_format", "audio_format", reader)
                } 
                2 -> {
                    _audio_url = this.audioDataAdapter.fromJson(reader)
                    _set_audio_url = true
                } 
                3 -> {
                    _baseResponse = this.baseResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("baseResponse", "baseResponse", reader)
                } 
                4 -> {
                    _clause_info_ms = this.longListAdapter.fromJson(reader)
                    _set_clause_info_ms = true
                } 
                5 -> {
                    _text_alignments = this.longListAdapter.fromJson(reader)
                    _set_text_alignments = true
                } 
                6 -> {
                    _time_alignments = this.longListAdapter.fromJson(reader)
                    _set_time_alignments = true
                } 
                else -> {
                }
            }
        }

        reader.endObject()
        // Assigning after no-arg construction means any key not seen leaves its property at the
        // initial value.
        val result = WXTTSResult()
        if (_set_audio_data) {
            result.audioData = _audio_data
        }
        // A null here can only mean the key was absent, because a present null has already thrown.
        _audio_format?.let {
            result.audioFormat = _audio_format
        }
        if (_set_audio_url) {
            result.audioUrl = _audio_url
        }
        _baseResponse?.let {
            result.baseResponse = _baseResponse
        }
        if (_set_clause_info_ms) {
            result.clauseInfoMs = _clause_info_ms
        }
        if (_set_text_alignments) {
            result.textAlignments = _text_alignments
        }
        if (_set_time_alignments) {
            result.timeAlignments = _time_alignments
        }
        return result
    }

    /**
     * Writes all seven keys, passing null lists and strings through as JSON null. Whether a null
     * pair shows in the output depends on the writer's serializeNulls setting, and a null value
     * itself throws.
     */
    override fun toJson(writer: JsonWriter, value: WXTTSResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("audio_data")
        this.audioDataAdapter.toJson(writer, value.audioData)
        writer.name("audio_format")
        this.audioFormatAdapter.toJson(writer, value.audioFormat)
        writer.name("audio_url")
        this.audioDataAdapter.toJson(writer, value.audioUrl)
        writer.name("baseResponse")
        this.baseResponseAdapter.toJson(writer, value.baseResponse)
        writer.name("clause_info_ms")
        this.longListAdapter.toJson(writer, value.clauseInfoMs)
        writer.name("text_alignments")
        this.longListAdapter.toJson(writer, value.textAlignments)
        writer.name("time_alignments")
        this.longListAdapter.toJson(writer, value.timeAlignments)
        writer.endObject()
    }
}
