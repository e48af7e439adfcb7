/*
 * Converts ShareExperienceCardInfo to and from a seven-key JSON object through Moshi. fromJson
 * scans the object key by key. It matches each name against options, hands the value to one of
 * four shared child adapters, and then builds the result by calling setters only for the keys it
 * saw. toJson walks the same seven keys in a fixed order and passes each getter's value to the
 * matching child adapter. The child adapters are resolved once from the Moshi instance when the
 * adapter is built and are reused on every call.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

/**
 * Generated json adapter for [ShareExperienceCardInfo]
 */
class ShareExperienceCardInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ShareExperienceCardInfo>() {

    /**
     * selectName returns a key's position in this list, from 0 for giftId to 6 for validTime. The
     * when branches in fromJson are numbered to match, so reordering this list means renumbering
     * them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("giftId", "giftStatus", "icon", "sendTime", "succ", "userInfo", "validTime")

    /**
     * One string adapter, typed as nullable, serves giftId, icon and validTime.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "giftId")

    /**
     * Shared by giftStatus and succ.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "giftStatus")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "sendTime")

    private val userInfoAdapter: JsonAdapter<ShareExperienceCardUserInfo?> = moshi
        .adapter(ShareExperienceCardUserInfo::class.java, emptySet(), "userInfo")

    override fun fromJson(reader: JsonReader): ShareExperienceCardInfo {
        reader.beginObject()

        // Each nullable field pairs a value with a set flag. This tells a key given as JSON null
        // (value null, flag true) apart from a missing key (flag false), which leaves the object's
        // starting value in place.
        var giftId: String? = null
        var setGiftId = false

        // The non-null numeric fields need no flag: an explicit null throws below, so null after
        // the loop can only mean the key was absent.
        var giftStatus: Int? = null

        var icon: String? = null
        var setIcon = false

        var sendTime: Long? = null

        var succ: Int? = null

        var userInfo: ShareExperienceCardUserInfo? = null
        var setUserInfo = false

        var validTime: String? = null
        var setValidTime = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, name and then value, so extra keys do not stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    giftId = stringAdapter.fromJson(reader)
                    setGiftId = true
                }

                1 -> {
                    giftStatus = intAdapter.fromJson(reader)
                    // An explicit null for giftStatus throws via Util.unexpectedNull, with the
                    // reader's path, instead of being stored.
                    if (giftStatus == null) {
                        throw Util.unexpectedNull(
                            "giftStatus",
                            "giftStatus",
                            reader,
                        )
                    }
                }

                2 -> {
                    icon = stringAdapter.fromJson(reader)
                    setIcon = true
                }

                3 -> {
                    sendTime = longAdapter.fromJson(reader)
                    if (sendTime == null) {
                        throw Util.unexpectedNull(
                            "sendTime",
                            "sendTime",
                            reader,
                        )
                    }
                }

                4 -> {
                    succ = intAdapter.fromJson(reader)
                    if (succ == null) {
                        throw Util.unexpectedNull(
                            "succ",
                            "succ",
                            reader,
                        )
                    }
                }

                5 -> {
                    userInfo = userInfoAdapter.fromJson(reader)
                    setUserInfo = true
                }

                6 -> {
                    validTime = stringAdapter.fromJson(reader)
                    setValidTime = true
                }
            }
        }
        reader.endObject()

        // Setters run only for keys that were read. For {"succ":1}, only setSucc(1) is called, and
        // the other six fields keep whatever a fresh ShareExperienceCardInfo() holds.
        return ShareExperienceCardInfo().apply {
            if (setGiftId) {
                setGiftId(giftId)
            }
            if (giftStatus != null) {
                setGiftStatus(giftStatus)
            }
            if (setIcon) {
                setIcon(icon)
            }
            if (sendTime != null) {
                setSendTime(sendTime)
            }
            if (succ != null) {
                setSucc(succ)
            }
            if (setUserInfo) {
                setUserInfo(userInfo)
            }
            if (setValidTime) {
                setValidTime(validTime)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareExperienceCardInfo?) {
        // A null value throws NullPointerException with this message, so nullable values need the
        // adapter wrapped with nullSafe().
        Objects.requireNonNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        val value = value_!!
        writer.beginObject()
        // All seven keys are written, in options order, whatever each field holds.
        writer.name("giftId")
        stringAdapter.toJson(writer, value.getGiftId())
        writer.name("giftStatus")
        intAdapter.toJson(writer, value.getGiftStatus())
        writer.name("icon")
        stringAdapter.toJson(writer, value.getIcon())
        writer.name("sendTime")
        longAdapter.toJson(writer, value.getSendTime())
        writer.name("succ")
        intAdapter.toJson(writer, value.getSucc())
        writer.name("userInfo")
        userInfoAdapter.toJson(writer, value.getUserInfo())
        writer.name("validTime")
        stringAdapter.toJson(writer, value.getValidTime())
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ShareExperienceCardInfo)"
}
