/*
 * Converts TTSBagAudioInfo to and from JSON with Moshi, handing each field to an adapter fetched
 * once in init. fromJson reads names in any order, skips unknown ones, rejects a null or missing
 * audioFormat or audioData, and tracks in a bit mask which optional alignment lists appeared. When
 * both lists appeared it calls the primary constructor. Otherwise it calls Kotlin's synthetic
 * defaults constructor through reflection, cached in constructorRef, so absent lists take their
 * declared defaults. toJson always writes all four names.
 */
package com.tencent.wehear.module.tts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class TTSBagAudioInfoJsonAdapter(moshi: Moshi) : JsonAdapter<TTSBagAudioInfo>() {
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val byteArrayAdapter: JsonAdapter<ByteArray>
    private val listOfLongAdapter: JsonAdapter<List<Long>?>
    /**
     * Volatile so a constructor cached by one thread is seen by others; two threads reaching the
     * first lookup together may both perform it.
     */
    @Volatile
    private var constructorRef: Constructor<TTSBagAudioInfo>?
    override fun fromJson(reader: JsonReader): TTSBagAudioInfo? {
        var audioFormat: String? = null
        var audioData: ByteArray? = null
        var timeAlignments: List<Long>? = null
        var textAlignments: List<Long>? = null
        reader.beginObject()
        // All bits start set, meaning every parameter takes its default; reading timeAlignments
        // clears bit 2 (value 4) and reading textAlignments clears bit 3 (value 8).
        var mask = -1
        while (true) {
            if (!reader.hasNext()) {
                reader.endObject()
                // -13 is -1 with both 4 and 8 cleared, so both lists were present and no default
                // is needed. Example: reading only timeAlignments gives -1 and not 4 = -5, which
                // takes the reflective path so textAlignments gets its declared default.
                if (mask == -13) {
                    if (audioFormat == null) {
                        throw missingProperty("audioFormat", "audioFormat", reader)
                    } else if (audioData == null) {
                        throw missingProperty("audioData", "audioData", reader)
                    } else {
                        val result: TTSBagAudioInfo = TTSBagAudioInfo(
                            audioFormat,
                            audioData,
                            timeAlignments,
                            textAlignments
                        )
                        return result
                    }
                } else {
                    var localConstructor: Constructor<TTSBagAudioInfo>? = constructorRef
                    if (localConstructor == null) {
                        // Signature of the synthetic constructor: the four declared parameters,
                        // then the Int mask, then the DefaultConstructorMarker, which is passed as
                        // null.
                        localConstructor = TTSBagAudioInfo::class.java.getDeclaredConstructor(
                            java.lang.String::class.java,
                            ByteArray::class.java, MutableList::class.java, MutableList::class.java,
                            Integer.TYPE,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        ).also { constructorRef = it }
                    }

                    // Six slots match that signature; the required fields are checked again here
                    // because this path is taken whenever either list was absent.
                    val arguments: Array<Any?> = arrayOfNulls<Any>(6)
                    if (audioFormat == null) {
                        throw missingProperty("audioFormat", "audioFormat", reader)
                    } else {
                        arguments[0] = audioFormat
                        if (audioData == null) {
                            throw missingProperty("audioData", "audioData", reader)
                        } else {
                            arguments[1] = audioData
                            arguments[2] = timeAlignments
                            arguments[3] = textAlignments
                            arguments[4] = mask
                            arguments[5] = null
                            val instance: Any? = localConstructor!!.newInstance(*arguments)
                            return instance as TTSBagAudioInfo
                        }
                    }
                }
            } else {
                // Indexes follow the order of names in options; -1 means a name outside that list,
                // whose name and value are both skipped.
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        audioFormat = stringAdapter!!.fromJson(reader)
                        if (audioFormat == null) {
                            throw unexpectedNull("audioFormat", "audioFormat", reader)
                        }
                    }
                    1 -> {
                        audioData = byteArrayAdapter!!.fromJson(reader)
                        if (audioData == null) {
                            throw unexpectedNull("audioData", "audioData", reader)
                        }
                    }
                    2 -> {
                        // An explicit JSON null is accepted for the optional lists and still
                        // counts as present in the mask.
                        timeAlignments = listOfLongAdapter!!.fromJson(reader)
                        mask = mask and 4.inv()
                    }
                    3 -> {
                        textAlignments = listOfLongAdapter!!.fromJson(reader)
                        mask = mask and 8.inv()
                    }
                }
            }
        }


    }

    /**
     * Writes the fields in their declared order; the alignment lists are written even when null,
     * leaving their handling to listOfLongAdapter.
     */
    override fun toJson(writer: JsonWriter, value: TTSBagAudioInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("audioFormat")
            stringAdapter!!.toJson(writer, value!!.audioFormat)
            writer.name("audioData")
            byteArrayAdapter!!.toJson(writer, value!!.audioData)
            writer.name("timeAlignments")
            listOfLongAdapter!!.toJson(writer, value!!.timeAlignments)
            writer.name("textAlignments")
            listOfLongAdapter!!.toJson(writer, value!!.textAlignments)
            writer.endObject()
        }
    }

    override fun toString(): String {
        val builder: java.lang.StringBuilder = java.lang.StringBuilder(41)
        builder.append("GeneratedJsonAdapter(").append("TTSBagAudioInfo").append(')')
        return builder.toString()
    }

    init {
        // The order of names here fixes the indexes that selectName returns in fromJson.
        options = JsonReader.Options.of("audioFormat", "audioData", "timeAlignments", "textAlignments")
        stringAdapter = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "audioFormat")
        byteArrayAdapter = moshi.adapter<ByteArray>(ByteArray::class.java, emptySet<Annotation>(), "audioData")
        // One List<Long> adapter is shared by both alignment fields.
        listOfLongAdapter = moshi.adapter<List<Long>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                java.lang.Long::class.java
            ), emptySet<Annotation>(), "timeAlignments"
        )
        constructorRef = null
    }
}
