/*
 * Converts UnlockTrackRequestBody to and from a JSON object with the keys opt, senderVid, giftId,
 * albumId and trackId. fromJson reads the keys in any order into local variables and records in a
 * bitmask which of the four nullable keys appeared. If all four appeared it calls the ordinary
 * constructor. If any is absent it calls a defaults constructor, found by reflection and cached in
 * constructorRef. toJson writes all five keys back in a fixed order; opt must be present and
 * non-null, while the other four accept null.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.Moshi

class UnlockTrackRequestBodyJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<UnlockTrackRequestBody>() {
    /**
     * The key order here fixes the indices that selectName returns, so the when branches in
     * fromJson must follow it.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "opt", "senderVid", "giftId", "albumId", "trackId")

    private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> =
        moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(), "opt")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(), "senderVid")

    /**
     * Filled the first time a partial object is decoded. It is volatile so a constructor stored by
     * one thread is seen by the others; a race at worst repeats the lookup.
     */
    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<UnlockTrackRequestBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UnlockTrackRequestBody)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): UnlockTrackRequestBody {
        var opt: kotlin.String? = null
        var senderVid: kotlin.String? = null
        var giftId: kotlin.String? = null
        var albumId: kotlin.String? = null
        var trackId: kotlin.String? = null
        // Each cleared bit marks an optional property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key that is not listed;
            // such a key is skipped together with its value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    opt = this.stringAdapter.fromJson(reader)
                    // A JSON null for opt is rejected here, while an absent opt is caught only
                    // when the object is built.
                    if (opt == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("opt", "opt", reader)
                    }
                }
                1 -> {
                    senderVid = this.nullableStringAdapter.fromJson(reader)
                    // Bit 1 belongs to senderVid, and bits 2, 3 and 4 below belong to giftId,
                    // albumId and trackId. Bit 0 is never cleared, because opt is always passed
                    // explicitly.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    giftId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    albumId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    trackId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe1 has exactly bits 1 to 4 cleared, so this matches only when all four nullable
        // keys were read, even if their values were null.
        if (mask0 == 0xffffffe1.toInt()) {
            return com.tencent.wehear.api.proto.UnlockTrackRequestBody(
                opt = opt ?: throw com.squareup.moshi.internal.Util.missingProperty("opt", "opt", reader),
                senderVid = senderVid,
                giftId = giftId,
                albumId = albumId,
                trackId = trackId
            )
        } else {
            // Some properties are missing: use the synthetic constructor that fills in defaults
            val localConstructor: java.lang.reflect.Constructor<UnlockTrackRequestBody>? = this.constructorRef
            // The parameter list is the five String properties, then the Int default mask, then
            // the marker type; it must track the property order and types of
            // UnlockTrackRequestBody.
            val constructor = localConstructor ?: UnlockTrackRequestBody::class.java.getDeclaredConstructor(
                kotlin.String::class.java,
                kotlin.String::class.java,
                kotlin.String::class.java,
                kotlin.String::class.java,
                kotlin.String::class.java,
                kotlin.Int::class.javaPrimitiveType,
                com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                // The qualified this is needed because inside apply the bare this is the
                // Constructor.
                this@UnlockTrackRequestBodyJsonAdapter.constructorRef = this
            }
            // Set bits in mask0 tell the constructor which arguments to replace with defaults.
            // Example: if only senderVid and trackId were read, mask0 = 0xffffffed, so giftId and
            // albumId take their defaults and the nulls passed for them are ignored; the trailing
            // null fills the marker slot.
            return constructor.newInstance( 
                opt ?: throw com.squareup.moshi.internal.Util.missingProperty("opt", "opt", reader),
                senderVid,
                giftId,
                albumId,
                trackId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: UnlockTrackRequestBody?) {
        // A null top-level value is refused instead of being written as JSON null.
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("opt")
        this.stringAdapter.toJson(writer, value_.opt)
        writer.name("senderVid")
        this.nullableStringAdapter.toJson(writer, value_.senderVid)
        writer.name("giftId")
        this.nullableStringAdapter.toJson(writer, value_.giftId)
        writer.name("albumId")
        this.nullableStringAdapter.toJson(writer, value_.albumId)
        writer.name("trackId")
        this.nullableStringAdapter.toJson(writer, value_.trackId)
        writer.endObject()
    }
}
