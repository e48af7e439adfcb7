/*
 * Converts ListenProgressItem to and from a JSON object with Moshi. fromJson matches names against
 * the options table and rejects nulls for non-nullable properties. It records in mask0 which
 * defaulted parameters were seen. When all five were present it calls the constructor directly;
 * otherwise it builds the object through a reflected constructor that takes that mask. toJson
 * writes the twelve properties in a fixed order, and the cached constructorRef is the only state
 * kept between calls.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class ListenProgressItemJsonAdapter(moshi: Moshi) : JsonAdapter<ListenProgressItem>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order. The mask bits follow the constructor's parameter positions,
     * which here happen to match these indexes, so reordering either side means renumbering the
     * branches and bits.
     */
    private val options = JsonReader.Options.of(
        "albumId",
        "tracklistId",
        "trackId",
        "trackProgress",
        "listenTime",
        "deviceId",
        "isMember",
        "localCount",
        "isSubscribed",
        "timestamp",
        "netType",
        "tracklistVersion",
    )

    /**
     * Each adapter is resolved once per instance and reused for every property of its type:
     * albumId and tracklistId share the nullable string adapter, and trackId, deviceId and netType
     * share the non-null one.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "albumId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "trackId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "trackProgress")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "listenTime")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isMember")

    /**
     * Holds the default-argument constructor after its first reflective lookup. Volatile makes a
     * stored value visible to other threads; if two threads race on the first call, each looks it
     * up and stores an equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ListenProgressItem>? = null

    /**
     * A missing required property raises missingProperty only after the whole object is read. An
     * explicit JSON null for a non-nullable property raises unexpectedNull at once. A repeated
     * name overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): ListenProgressItem {
        var albumId: String? = null
        var tracklistId: String? = null
        var trackId: String? = null
        var trackProgress: Int? = null
        var listenTime: Long? = null
        var deviceId: String? = null
        var isMember = false
        var localCount: Int? = null
        var isSubscribed = false
        var timestamp: Long? = null
        var netType: String? = null
        var tracklistVersion = 0L
        // Starts with every bit set. Bits 0, 1, 6, 8 and 11 match the parameter positions of
        // albumId, tracklistId, isMember, isSubscribed and tracklistVersion and are cleared when
        // that name is read, so a bit still set means the constructor must use that parameter's
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    albumId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    tracklistId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    trackId = stringAdapter.fromJson(reader)
                    // Required properties clear no mask bit; their absence is caught only when the
                    // object is constructed.
                    if (trackId == null) {
                        throw Util.unexpectedNull("trackId", "trackId", reader)
                    }
                }
                3 -> {
                    trackProgress = intAdapter.fromJson(reader)
                    if (trackProgress == null) {
                        throw Util.unexpectedNull("trackProgress", "trackProgress", reader)
                    }
                }
                4 -> {
                    listenTime = longAdapter.fromJson(reader)
                    if (listenTime == null) {
                        throw Util.unexpectedNull("listenTime", "listenTime", reader)
                    }
                }
                5 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    if (deviceId == null) {
                        throw Util.unexpectedNull("deviceId", "deviceId", reader)
                    }
                }
                6 -> {
                    // An explicit null is rejected even though the property has a default, because
                    // the primitive Boolean parameter cannot hold null.
                    isMember = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isMember", "isMember", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    localCount = intAdapter.fromJson(reader)
                    if (localCount == null) {
                        throw Util.unexpectedNull("localCount", "localCount", reader)
                    }
                }
                8 -> {
                    isSubscribed = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isSubscribed", "isSubscribed", reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                10 -> {
                    netType = stringAdapter.fromJson(reader)
                    if (netType == null) {
                        throw Util.unexpectedNull("netType", "netType", reader)
                    }
                }
                11 -> {
                    tracklistVersion = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tracklistVersion", "tracklistVersion", reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                -1 -> {
                    // Reached for names not in options; skipping both the name and its whole
                    // value, however nested, keeps the reader positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2372 is -1 with bit values 1, 2, 64, 256 and 2048 (sum 2371) cleared, which holds only
        // when all five defaulted names were present, so the plain constructor can be called
        // without reflection.
        if (mask0 == -2372) {
            return ListenProgressItem(
                albumId = albumId,
                tracklistId = tracklistId,
                trackId = trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
                trackProgress = trackProgress
                    ?: throw Util.missingProperty("trackProgress", "trackProgress", reader),
                listenTime = listenTime ?: throw Util.missingProperty("listenTime", "listenTime", reader),
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
                isMember = isMember,
                localCount = localCount ?: throw Util.missingProperty("localCount", "localCount", reader),
                isSubscribed = isSubscribed,
                timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
                netType = netType ?: throw Util.missingProperty("netType", "netType", reader),
                tracklistVersion = tracklistVersion
            )
        }

        // Reached when any defaulted name was absent. The parameter list is the twelve properties
        // in declaration order, then the Int mask and the marker type, matching Kotlin's
        // default-argument constructor; any change to the class's parameters must be mirrored
        // here.
        @Suppress("UNCHECKED_CAST")
        val constructor = constructorRef ?: ListenProgressItem::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            String::class.java,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Example: JSON lacking only tracklistVersion leaves bit 11 set, so mask0 is -2372 + 2048
        // = -324 and the constructor substitutes 0L for the tracklistVersion argument passed here.
        // The final null fills the marker slot.
        return constructor.newInstance(
            albumId,
            tracklistId,
            trackId ?: throw Util.missingProperty("trackId", "trackId", reader),
            trackProgress ?: throw Util.missingProperty("trackProgress", "trackProgress", reader),
            listenTime ?: throw Util.missingProperty("listenTime", "listenTime", reader),
            deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            isMember,
            localCount ?: throw Util.missingProperty("localCount", "localCount", reader),
            isSubscribed,
            timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            netType ?: throw Util.missingProperty("netType", "netType", reader),
            tracklistVersion,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ListenProgressItem?) {
        // Every property is written under the same name fromJson reads, so written output can be
        // parsed back by this adapter.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("albumId")
        nullableStringAdapter.toJson(writer, value.albumId)
        writer.name("tracklistId")
        nullableStringAdapter.toJson(writer, value.tracklistId)
        writer.name("trackId")
        stringAdapter.toJson(writer, value.trackId)
        writer.name("trackProgress")
        intAdapter.toJson(writer, value.trackProgress)
        writer.name("listenTime")
        longAdapter.toJson(writer, value.listenTime)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("isMember")
        booleanAdapter.toJson(writer, value.isMember)
        writer.name("localCount")
        intAdapter.toJson(writer, value.localCount)
        writer.name("isSubscribed")
        booleanAdapter.toJson(writer, value.isSubscribed)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("netType")
        stringAdapter.toJson(writer, value.netType)
        writer.name("tracklistVersion")
        longAdapter.toJson(writer, value.tracklistVersion)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ListenProgressItem)"
}
