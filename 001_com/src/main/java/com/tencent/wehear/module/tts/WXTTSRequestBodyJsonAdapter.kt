/*
 * Maps WXTTSRequestBody to and from a flat JSON object with Moshi, under JSON keys that differ
 * from the property names. fromJson reads keys in any order into local nullable slots and skips
 * keys it does not know. It tracks in a bit mask which of busi_type, scene and format were read.
 * When all three were read it calls the constructor directly. Otherwise it finds the Kotlin
 * defaults constructor by reflection, caches it in constructorRef and lets that constructor fill
 * in the missing values. toJson writes all ten keys back in a fixed order.
 */
package com.tencent.wehear.module.tts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WXTTSRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WXTTSRequestBody>() {
    /**
     * selectName returns each name's position in this list, and the when branches in fromJson
     * match on those positions. The mask bits follow constructor parameter positions, which here
     * are the same numbers, so reordering either list means renumbering branches and bits
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "token",
        "text_utf8", "busi_type", "model_name", "key_prefix", "version", "chapter_id",
        "scene", "format")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!,
        emptySet(), "uid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "token")

    /**
     * One Int adapter serves busi_type, chapter_id, scene and format, just as one String adapter
     * serves every String field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
        emptySet(), "busi_type")

    @Volatile
    private var constructorRef: Constructor<WXTTSRequestBody>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("WXTTSRequestBody").append(')')
    }

    override fun fromJson(reader: JsonReader): WXTTSRequestBody {
        // Each cleared bit marks a property with a default value that was present in the JSON.
        var localMask = -1
        var _uid: Long? = null
        var _token: String? = null
        var _text_utf8: String? = null
        // Required fields start null so that absence can be detected after the loop. The three
        // defaulted fields start at 0, a placeholder that is either overwritten or ignored by the
        // defaults constructor.
        var _busi_type: Int? = 0
        var _model_name: String? = null
        var _key_prefix: String? = null
        var _version: String? = null
        var _chapter_id: Int? = null
        // _busi_type still holds 0 at this point, so scene and format also start at 0.
        var _scene: Int? = _busi_type
        var _format: Int? = _busi_type
        reader.beginObject()
        while (reader.hasNext()) { 
            // A result of -1 means the key is not in options, so its name and value are both
            // skipped.
            when (reader.selectName(options)) { 
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                } 
                0 -> {
                    _uid = longAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null field throws at once and names both the
                    // property and the key, before the missing-property checks run.
                    if (_uid == null) {
                        throw Util.unexpectedNull("uid", "uid", reader)
                    }
                } 
                1 -> {
                    _token = stringAdapter.fromJson(reader)
                    if (_token == null) {
                        throw Util.unexpectedNull("token", "token", reader)
                    }
                } 
                2 -> {
                    _text_utf8 = stringAdapter.fromJson(reader)
                    if (_text_utf8 == null) {
                        throw Util.unexpectedNull("text_utf8", "text_utf8", reader)
                    }
                } 
                3 -> {
                    _busi_type = intAdapter.fromJson(reader)
                    if (_busi_type == null) {
                        throw Util.unexpectedNull("busi_type", "busi_type", reader)
                    }
                    // Clearing bit 3, the position of the fourth constructor parameter, records
                    // that busi_type was read, so no default is applied to it.
                    localMask = localMask and (1 shl 3).inv()
                } 
                4 -> {
                    _model_name = stringAdapter.fromJson(reader)
                    if (_model_name == null) {
                        throw Util.unexpectedNull("model_name", "model_name", reader)
                    }
                } 
                5 -> {
                    _key_prefix = stringAdapter.fromJson(reader)
                    if (_key_prefix == null) {
                        throw Util.unexpectedNull("key_prefix", "key_prefix", reader)
                    }
                } 
                6 -> {
                    _version = stringAdapter.fromJson(reader)
                    if (_version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                } 
                7 -> {
                    _chapter_id = intAdapter.fromJson(reader)
                    if (_chapter_id == null) {
                        throw Util.unexpectedNull("chapter_id", "chapter_id", reader)
                    }
                } 
                8 -> {
                    _scene = intAdapter.fromJson(reader)
                    if (_scene == null) {
                        throw Util.unexpectedNull("scene", "scene", reader)
                    }
                    localMask = localMask and (1 shl 8).inv()
                } 
                9 -> {
                    _format = intAdapter.fromJson(reader)
                    if (_format == null) {
                        throw Util.unexpectedNull("format", "format", reader)
                    }
                    localMask = localMask and (1 shl 9).inv()
                } 
                else -> {
                }
            }
        }

        reader.endObject()
        // 0xFFFFFCF7 is -1 with bits 3, 8 and 9 cleared (0x8 + 0x100 + 0x200 = 0x308), so this
        // branch runs only when busi_type, scene and format were all present.
        if(localMask == 0xFFFFFCF7.toInt()) {
            val uid: Long = _uid ?: throw Util.missingProperty("uid", "uid", reader)
            val token: String = _token ?: throw Util.missingProperty("token", "token", reader)
            val textUtf8: String = _text_utf8 ?: throw Util.missingProperty("text_utf8", "text_utf8", reader)
            // These assertions hold because every branch that cleared a mask bit also rejected a
            // null value.
            val busi_type = _busi_type!!
            val model_name: String = _model_name ?: throw Util.missingProperty("model_name", "model_name", reader)
            val key_prefix: String = _key_prefix ?: throw Util.missingProperty("key_prefix", "key_prefix", reader)
            val version: String = _version ?: throw Util.missingProperty("version", "version", reader)
            val chapter_id = _chapter_id ?: throw Util.missingProperty("chapter_id", "chapter_id", reader)
            val scene = _scene!!
            val format = _format!!

            // Keys map onto differently named properties: uid to requestId, busi_type to speed,
            // chapter_id to volume and scene to pitch.
            return WXTTSRequestBody(
                requestId = uid,
                token = token,
                textUtf8 = textUtf8,
                speed = busi_type,
                modelName = model_name,
                keyPrefix = key_prefix,
                version = version,
                volume = chapter_id,
                pitch = scene,
                format = format
            )
        } else {
            // The synthetic constructor takes the ten values, then an int mask, then a marker. For
            // each set bit it applies that parameter's default, which replaces the 0 placeholders.
            val localConstructor: Constructor<WXTTSRequestBody> = this.constructorRef ?: WXTTSRequestBody::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // A missing required field throws here before the constructor is ever called.
            val uid: Long = _uid ?: throw Util.missingProperty("uid", "uid", reader)
            val token: String = _token ?: throw Util.missingProperty("token", "token", reader)
            val textUtf8: String = _text_utf8 ?: throw Util.missingProperty("text_utf8", "text_utf8", reader)
            val model_name: String = _model_name ?: throw Util.missingProperty("model_name", "model_name", reader)
            val key_prefix: String = _key_prefix ?: throw Util.missingProperty("key_prefix", "key_prefix", reader)
            val version: String = _version ?: throw Util.missingProperty("version", "version", reader)
            val chapter_id = _chapter_id ?: throw Util.missingProperty("chapter_id", "chapter_id", reader)
            // Example: if only scene is absent, bits 3 and 9 are cleared and localMask is
            // 0xFFFFFDF7, so only pitch takes its default. The trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(uid, token, textUtf8, 
                _busi_type, model_name, key_prefix, version, chapter_id, _scene, _format, localMask, null)
        }
    }

    /**
     * Writes every key, turning the fromJson mapping around. A null value throws, so callers that
     * need null support must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: WXTTSRequestBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        this.longAdapter.toJson(writer, value.requestId)
        writer.name("token")
        this.stringAdapter.toJson(writer, value.token)
        writer.name("text_utf8")
        this.stringAdapter.toJson(writer, value.textUtf8)
        writer.name("busi_type")
        this.intAdapter.toJson(writer, value.speed)
        writer.name("model_name")
        this.stringAdapter.toJson(writer, value.modelName)
        writer.name("key_prefix")
        this.stringAdapter.toJson(writer, value.keyPrefix)
        writer.name("version")
        this.stringAdapter.toJson(writer, value.version)
        writer.name("chapter_id")
        this.intAdapter.toJson(writer, value.volume)
        writer.name("scene")
        this.intAdapter.toJson(writer, value.pitch)
        writer.name("format")
        this.intAdapter.toJson(writer, value.format)
        writer.endObject()
    }
}
