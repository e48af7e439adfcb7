/*
 * Reads and writes UnlockTrackResponse as a JSON object with seven keys. fromJson walks the keys
 * in any order, stores each value in a local and clears that key's bit in mask0; unknown keys are
 * skipped. If all seven were seen it calls the normal constructor. Otherwise it calls the defaults
 * constructor, looked up once by reflection and kept in constructorRef, so absent keys get the
 * class's declared defaults. The four counters and recentUnlockPerson refuse JSON null, while
 * giftId and senderUrl accept it; toJson always writes all seven keys in declaration order.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UnlockTrackResponseJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<UnlockTrackResponse>() {
    /**
     * Indices 0 to 6 of this list are the when branches in fromJson and also bits 0 to 6 of mask0.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
    "giftId", "curNum", "allNum", "unlockNum", "status", "senderUrl", "recentUnlockPerson")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(), "giftId")

    /**
     * One adapter is shared by curNum, allNum, unlockNum and status.
     */
    private val intAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int> =
        moshi.adapter(kotlin.Int::class.javaPrimitiveType!!, kotlin.collections.emptySet(),
            "curNum")

    /**
     * Built from the parameterized List<String> type so that the element type is kept when Moshi
     * resolves the adapter.
     */
    private val listOfStringAdapter:
            com.squareup.moshi.JsonAdapter<kotlin.collections.List<kotlin.String>> =
            moshi.adapter(Types.newParameterizedType(kotlin.collections.List::class.java,
                    kotlin.String::class.java), kotlin.collections.emptySet(), "recentUnlockPerson")

    /**
     * Holds the cached defaults constructor; it is volatile so a value stored by one thread is
     * visible to the others.
     */
    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<UnlockTrackResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UnlockTrackResponse)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): UnlockTrackResponse {
        var giftId: kotlin.String? = null
        // The counters start at 0, not null. On the defaults path an absent counter passes this 0,
        // which the constructor discards because its mask bit is still set.
        var curNum: kotlin.Int? = 0
        var allNum: kotlin.Int? = 0
        var unlockNum: kotlin.Int? = 0
        var status: kotlin.Int? = 0
        var senderUrl: kotlin.String? = null
        var recentUnlockPerson: kotlin.collections.List<kotlin.String>? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    giftId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    curNum = this.intAdapter.fromJson(reader)
                    // JSON null is refused here, so the later !! on the full-constructor path
                    // cannot fail.
                    if (curNum == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("curNum", "curNum", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    allNum = this.intAdapter.fromJson(reader)
                    if (allNum == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("allNum", "allNum", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    unlockNum = this.intAdapter.fromJson(reader)
                    if (unlockNum == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("unlockNum", "unlockNum", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    status = this.intAdapter.fromJson(reader)
                    if (status == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("status", "status", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    senderUrl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    recentUnlockPerson = this.listOfStringAdapter.fromJson(reader)
                    // recentUnlockPerson is non-nullable in the class, so null is rejected rather
                    // than stored.
                    if (recentUnlockPerson == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("recentUnlockPerson",
                            "recentUnlockPerson", reader)
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 has bits 0 to 6 all cleared, so this matches only when every one of the seven
        // keys was read.
        if (mask0 == 0xffffff80.toInt()) {
            // The !! operators and the list cast hold here, because each key's branch either
            // stored a non-null value or threw before clearing its bit.
            return UnlockTrackResponse(
                giftId = giftId,
                curNum = curNum!!,
                allNum = allNum!!,
                unlockNum = unlockNum!!,
                status = status!!,
                senderUrl = senderUrl,
                recentUnlockPerson = recentUnlockPerson as kotlin.collections.List<kotlin.String>
            )
        } else {
            // Some properties are missing: use the synthetic constructor that fills in defaults
            val localConstructor: java.lang.reflect.Constructor<UnlockTrackResponse>? =
                this.constructorRef
            // The argument types mirror the seven properties in declaration order, followed by the
            // Int mask and the marker; changing the properties of UnlockTrackResponse means
            // changing this list too.
            val constructor = localConstructor ?:
            UnlockTrackResponse::class.java.getDeclaredConstructor(kotlin.String::class.java,
                kotlin.Int::class.javaPrimitiveType, kotlin.Int::class.javaPrimitiveType,
                kotlin.Int::class.javaPrimitiveType, kotlin.Int::class.javaPrimitiveType,
                kotlin.String::class.java, kotlin.collections.List::class.java,
                kotlin.Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // also keeps this pointing at the adapter, so the field is stored without a
                // qualified this.
                this.constructorRef = it
            }
            // Example: {"curNum":3,"status":1} leaves mask0 = 0xffffffed, with bits 0, 2, 3, 5 and
            // 6 still set. So giftId, allNum, unlockNum, senderUrl and recentUnlockPerson become
            // null, 0, 0, null and an empty list; the trailing null fills the marker slot.
            return constructor.newInstance( 
                giftId,
                curNum,
                allNum,
                unlockNum,
                status,
                senderUrl,
                recentUnlockPerson,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: UnlockTrackResponse?) {
        // A null object is rejected outright rather than emitted as JSON null.
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("giftId")
        this.nullableStringAdapter.toJson(writer, value_.giftId)
        writer.name("curNum")
        this.intAdapter.toJson(writer, value_.curNum)
        writer.name("allNum")
        this.intAdapter.toJson(writer, value_.allNum)
        writer.name("unlockNum")
        this.intAdapter.toJson(writer, value_.unlockNum)
        writer.name("status")
        this.intAdapter.toJson(writer, value_.status)
        writer.name("senderUrl")
        this.nullableStringAdapter.toJson(writer, value_.senderUrl)
        writer.name("recentUnlockPerson")
        this.listOfStringAdapter.toJson(writer, value_.recentUnlockPerson)
        writer.endObject()
    }
}
