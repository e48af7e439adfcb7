/*
 * Converts MemberInfo objects to and from JSON objects with Moshi, one property at a time.
 * fromJson accepts keys in any order and matches each name against options to get an index. It
 * keeps each value in a local variable until the whole object is consumed, and only then builds a
 * MemberInfo and copies over the values it saw. toJson always writes all seventeen keys in the
 * same alphabetical order as options. One delegate adapter per value type is created once in the
 * constructor and shared by every property of that type.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MemberInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MemberInfo>() {
    /**
     * selectName returns a name's position in this list, and the when branches in fromJson depend
     * on that exact order. Inserting a name shifts every later index: "isMember" is 9 only because
     * nine names come before it.
     */
    private val options: Options = Options.of("autoRenewableChannel", "autoRenewableTime",
          "endTime", "experienceCard", "expiresIn", "hasPromoRight", "historyAutoRenewable",
          "isAutoRenewable", "isExperienceMember", "isMember", "localEndTime", "rights", "startTime",
          "subscriptionButtonLabel", "subscriptionDesc", "subscriptionPeriod", "subscriptionPrice")

    /**
     * Shared by autoRenewableChannel and subscriptionPeriod. The name argument is just the first
     * property of this type and does not limit where the adapter is used.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
          "autoRenewableChannel")

    /**
     * Reused for every Long property: autoRenewableTime, endTime, expiresIn, localEndTime,
     * startTime and subscriptionPrice.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
          "autoRenewableTime")

    private val experienceCardAdapter: JsonAdapter<ExperienceCard?> =
          moshi.adapter(ExperienceCard::class.java, emptySet(), "experienceCard")

    /**
     * Reused for all five Boolean properties, from hasPromoRight through isMember.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
          emptySet(), "hasPromoRight")

    /**
     * The List<MemberRight> type is built as a parameterized type so Moshi can supply a list
     * adapter whose elements go through MemberRight's own adapter.
     */
    private val rightsAdapter: JsonAdapter<List<MemberRight>?> = moshi.adapter(Types.newParameterizedType(List::class.java, MemberRight::class.java), emptySet(), "rights")

    /**
     * Used for subscriptionButtonLabel and subscriptionDesc. Their read results are stored as they
     * come, with no unexpectedNull check like the numeric and boolean properties have.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
          "subscriptionButtonLabel")

    /**
     * Each local starts as null, which means its key was absent. The nullable properties also need
     * a Set flag, because null is a legal JSON value and so cannot by itself separate "absent"
     * from "explicit null".
     */
    override fun fromJson(reader: JsonReader): MemberInfo? {
        var autoRenewableChannel: Int? = null
        var autoRenewableTime: Long? = null
        var endTime: Long? = null
        var experienceCard: ExperienceCard? = null
        var experienceCardSet: Boolean = false
        var expiresIn: Long? = null
        var hasPromoRight: Boolean? = null
        var historyAutoRenewable: Boolean? = null
        var isAutoRenewable: Boolean? = null
        var isExperienceMember: Boolean? = null
        var isMember: Boolean? = null
        var localEndTime: Long? = null
        var rights: List<MemberRight>? = null
        var rightsSet: Boolean = false
        var startTime: Long? = null
        var subscriptionButtonLabel: String? = null
        var subscriptionButtonLabelSet: Boolean = false
        var subscriptionDesc: String? = null
        var subscriptionDescSet: Boolean = false
        var subscriptionPeriod: Int? = null
        var subscriptionPrice: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // On a match, selectName consumes the name and returns its index. On -1 the name is
            // left unread, which is why that branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a non-null property stops parsing with the
                    // exception built by Util.unexpectedNull, which names the property and the
                    // reader's path. A missing key is not an error.
                    autoRenewableChannel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoRenewableChannel", "autoRenewableChannel", reader)
                }
                1 -> {
                    autoRenewableTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoRenewableTime", "autoRenewableTime", reader)
                }
                2 -> {
                    endTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "endTime", reader)
                }
                3 -> {
                    // A JSON null is kept as null and still marks the key as seen, so below it
                    // overwrites whatever the constructor put there.
                    experienceCard = experienceCardAdapter.fromJson(reader)
                    experienceCardSet = true
                }
                4 -> {
                    expiresIn = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresIn", "expiresIn", reader)
                }
                5 -> {
                    hasPromoRight = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPromoRight", "hasPromoRight", reader)
                }
                6 -> {
                    historyAutoRenewable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("historyAutoRenewable", "historyAutoRenewable", reader)
                }
                7 -> {
                    isAutoRenewable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAutoRenewable", "isAutoRenewable", reader)
                }
                8 -> {
                    isExperienceMember = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isExperienceMember", "isExperienceMember", reader)
                }
                9 -> {
                    isMember = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMember", "isMember", reader)
                }
                10 -> {
                    localEndTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localEndTime", "localEndTime", reader)
                }
                11 -> {
                    rights = rightsAdapter.fromJson(reader)
                    rightsSet = true
                }
                12 -> {
                    startTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "startTime", reader)
                }
                13 -> {
                    subscriptionButtonLabel = stringAdapter.fromJson(reader)
                    subscriptionButtonLabelSet = true
                }
                14 -> {
                    subscriptionDesc = stringAdapter.fromJson(reader)
                    subscriptionDescSet = true
                }
                15 -> {
                    subscriptionPeriod = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionPeriod", "subscriptionPeriod", reader)
                }
                16 -> {
                    subscriptionPrice = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionPrice", "subscriptionPrice", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is built only after the closing brace is consumed, so any failure before this
        // point produces no partial MemberInfo.
        reader.endObject()
        // Values go onto a freshly constructed MemberInfo, so any key absent from the JSON keeps
        // its constructor value. Example: {"isMember":true,"x":1} sets only isMember; "x" is
        // skipped and the other sixteen properties are left as constructed.
        return MemberInfo().also {
            // ?.apply runs only when the local is non-null, meaning the key was present; an
            // explicit null for these properties already threw above.
            autoRenewableChannel?.apply { it.autoRenewableChannel = this}
            autoRenewableTime?.apply { it.autoRenewableTime = this}
            endTime?.apply { it.endTime = this}
            // A flag is used instead of a null check: {"experienceCard":null} assigns null here,
            // while a missing key leaves the property untouched.
            if (experienceCardSet) it.experienceCard = experienceCard
            expiresIn?.apply { it.expiresIn = this}
            hasPromoRight?.apply { it.hasPromoRight = this}
            historyAutoRenewable?.apply { it.historyAutoRenewable = this}
            isAutoRenewable?.apply { it.isAutoRenewable = this}
            isExperienceMember?.apply { it.isExperienceMember = this}
            isMember?.apply { it.isMember = this}
            localEndTime?.apply { it.localEndTime = this}
            if (rightsSet) it.rights = rights
            startTime?.apply { it.startTime = this}
            if (subscriptionButtonLabelSet) it.subscriptionButtonLabel = subscriptionButtonLabel
            if (subscriptionDescSet) it.subscriptionDesc = subscriptionDesc
            subscriptionPeriod?.apply { it.subscriptionPeriod = this}
            subscriptionPrice?.apply { it.subscriptionPrice = this}
        }
    }

    /**
     * A null root value is refused outright; a caller that needs null output has to wrap the
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: MemberInfo?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every property is written even if it still holds its constructor value, so the output
        // always has all seventeen keys. Nullable properties are handed to their adapters as they
        // are.
        writer.beginObject()
        writer.name("autoRenewableChannel")
        intAdapter.toJson(writer, value.autoRenewableChannel)
        writer.name("autoRenewableTime")
        longAdapter.toJson(writer, value.autoRenewableTime)
        writer.name("endTime")
        longAdapter.toJson(writer, value.endTime)
        writer.name("experienceCard")
        experienceCardAdapter.toJson(writer, value.experienceCard)
        writer.name("expiresIn")
        longAdapter.toJson(writer, value.expiresIn)
        writer.name("hasPromoRight")
        booleanAdapter.toJson(writer, value.hasPromoRight)
        writer.name("historyAutoRenewable")
        booleanAdapter.toJson(writer, value.historyAutoRenewable)
        writer.name("isAutoRenewable")
        booleanAdapter.toJson(writer, value.isAutoRenewable)
        writer.name("isExperienceMember")
        booleanAdapter.toJson(writer, value.isExperienceMember)
        writer.name("isMember")
        booleanAdapter.toJson(writer, value.isMember)
        writer.name("localEndTime")
        longAdapter.toJson(writer, value.localEndTime)
        writer.name("rights")
        rightsAdapter.toJson(writer, value.rights)
        writer.name("startTime")
        longAdapter.toJson(writer, value.startTime)
        writer.name("subscriptionButtonLabel")
        stringAdapter.toJson(writer, value.subscriptionButtonLabel)
        writer.name("subscriptionDesc")
        stringAdapter.toJson(writer, value.subscriptionDesc)
        writer.name("subscriptionPeriod")
        intAdapter.toJson(writer, value.subscriptionPeriod)
        writer.name("subscriptionPrice")
        longAdapter.toJson(writer, value.subscriptionPrice)
        writer.endObject()
    }

    /**
     * Capacity 35 fits the 32-character result: 21 characters for the prefix, 10 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("MemberInfo").append(')')
    }
}
