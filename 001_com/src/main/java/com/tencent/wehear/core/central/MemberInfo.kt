/*
 * MemberInfo is a membership record with seventeen properties that can each be filled lazily from
 * an EntityPropertyReader or assigned directly. Two bit sets share one index per property: a
 * setter bit marks a local assignment, and a getter bit marks that the reader has already been
 * consulted. Once setDynamicReader has installed a reader, the first read of an unassigned
 * property pulls its value from that reader and caches it in the backing field. eachField sends
 * every property to an EntityWriter through these getters. writeAssignedFieldTo sends only the
 * locally assigned properties and reports how many it wrote, and isAssigned answers the same
 * question for one property name.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

/**
 * Each property getter below follows one pattern keyed by its bit index, counted from 0 in
 * declaration order: isMember is 0 and experienceCard is 16.
 */
@JsonClass(generateAdapter = true)
class MemberInfo : DynamicEntityWithAutoRead {
    
    public var isMember: Boolean = false
        get() {
            // Example with a reader installed and nothing set: the first read of isMember sets
            // getter bit 0 and stores the reader's result. Later reads return the stored field
            // without touching the reader again.
            val reader = propertyReader
            // The reader is skipped when the property was assigned locally, so a local value is
            // never overwritten by stored data. It is also skipped when the property was already
            // read once.
            if (reader != null && !setterBitSet.get(0) && !getterBitSet.get(0)) {
                // The getter bit is set before the read, so if readBoolean throws, later calls
                // return the current field instead of retrying the reader.
                getterBitSet.set(0)
                // The current field value, false by default, goes in as the last argument, so what
                // the reader falls back to is this default.
                field = reader.readBoolean(this, "isMember", "isMember", field)
            }
            return field
        }
        set(value) {
            // The setter bit marks the property as assigned. From then on its getter ignores the
            // reader, and isAssigned and writeAssignedFieldTo treat it as assigned.
            setterBitSet.set(0)
            field = value
        }
    
    public var isAutoRenewable: Boolean = false
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(1) && !getterBitSet.get(1)) {
                getterBitSet.set(1)
                field = reader.readBoolean(this, "isAutoRenewable", "isAutoRenewable", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(1)
            field = value
        }
    
    /**
     * -1 is what the getter returns when neither a setter call nor the reader supplied a value.
     * The same holds for the other Long properties and for autoRenewableChannel.
     */
    public var startTime: Long = -1L
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(2) && !getterBitSet.get(2)) {
                getterBitSet.set(2)
                field = reader.readLong(this, "startTime", "startTime", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(2)
            field = value
        }
    
    public var endTime: Long = -1L
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(3) && !getterBitSet.get(3)) {
                getterBitSet.set(3)
                field = reader.readLong(this, "endTime", "endTime", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(3)
            field = value
        }
    
    public var localEndTime: Long = -1L
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(4) && !getterBitSet.get(4)) {
                getterBitSet.set(4)
                field = reader.readLong(this, "localEndTime", "localEndTime", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(4)
            field = value
        }
    
    public var autoRenewableChannel: Int = -1
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(5) && !getterBitSet.get(5)) {
                getterBitSet.set(5)
                field = reader.readInt(this, "autoRenewableChannel", "autoRenewableChannel", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(5)
            field = value
        }
    
    public var autoRenewableTime: Long = -1L
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(6) && !getterBitSet.get(6)) {
                getterBitSet.set(6)
                field = reader.readLong(this, "autoRenewableTime", "autoRenewableTime", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(6)
            field = value
        }
    
    public var expiresIn: Long = -1L
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(7) && !getterBitSet.get(7)) {
                getterBitSet.set(7)
                field = reader.readLong(this, "expiresIn", "expiresIn", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(7)
            field = value
        }
    
    public var historyAutoRenewable: Boolean = false
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(8) && !getterBitSet.get(8)) {
                getterBitSet.set(8)
                field = reader.readBoolean(this, "historyAutoRenewable", "historyAutoRenewable", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(8)
            field = value
        }
    
    /**
     * Unlike the primitive properties, the nullable properties pass no fallback to the reader.
     */
    public var rights: List<MemberRight>? = null
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(9) && !getterBitSet.get(9)) {
                getterBitSet.set(9)
                val list = reader.readList(this, "rights", "rights", MemberRight::class.java)
                // A null list from the reader leaves the field as it was, so rights stays null
                // unless the reader returns a list or a value is assigned.
                if (list != null) {
                    field = list
                }
            }
            return field
        }
        set(value) {
            setterBitSet.set(9)
            field = value
        }
    
    public var subscriptionPrice: Long = -1L
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(10) && !getterBitSet.get(10)) {
                getterBitSet.set(10)
                field = reader.readLong(this, "subscriptionPrice", "subscriptionPrice", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(10)
            field = value
        }
    
    /**
     * Unlike the other numeric properties, this one starts at 1 rather than -1.
     */
    public var subscriptionPeriod: Int = 1
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(11) && !getterBitSet.get(11)) {
                getterBitSet.set(11)
                field = reader.readInt(this, "subscriptionPeriod", "subscriptionPeriod", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(11)
            field = value
        }
    
    public var subscriptionDesc: String? = null
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(12) && !getterBitSet.get(12)) {
                getterBitSet.set(12)
                // readString takes no fallback argument; a null result keeps the existing field
                // value.
                val s = reader.readString(this, "subscriptionDesc", "subscriptionDesc")
                if (s != null) {
                    field = s
                }
            }
            return field
        }
        set(value) {
            setterBitSet.set(12)
            field = value
        }
    
    public var subscriptionButtonLabel: String? = null
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(13) && !getterBitSet.get(13)) {
                getterBitSet.set(13)
                val s = reader.readString(this, "subscriptionButtonLabel", "subscriptionButtonLabel")
                if (s != null) {
                    field = s
                }
            }
            return field
        }
        set(value) {
            setterBitSet.set(13)
            field = value
        }
    
    public var hasPromoRight: Boolean = false
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(14) && !getterBitSet.get(14)) {
                getterBitSet.set(14)
                field = reader.readBoolean(this, "hasPromoRight", "hasPromoRight", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(14)
            field = value
        }
    
    public var isExperienceMember: Boolean = false
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(15) && !getterBitSet.get(15)) {
                getterBitSet.set(15)
                field = reader.readBoolean(this, "isExperienceMember", "isExperienceMember", field)
            }
            return field
        }
        set(value) {
            setterBitSet.set(15)
            field = value
        }
    
    public var experienceCard: ExperienceCard? = null
        get() {
            val reader = propertyReader
            if (reader != null && !setterBitSet.get(16) && !getterBitSet.get(16)) {
                getterBitSet.set(16)
                // The reader is given the ExperienceCard class to build the object; a null result
                // leaves the field unchanged.
                val card = reader.readObject(this, "experienceCard", "experienceCard", ExperienceCard::class.java)
                if (card != null) {
                    field = card
                }
            }
            return field
        }
        set(value) {
            setterBitSet.set(16)
            field = value
        }
    
    /**
     * One bit per property, set only by that property's setter and never cleared in this class.
     */
    private val setterBitSet:BitSet = BitSet()
    
    /**
     * One bit per property, set the first time that property's getter consults the reader.
     */
    private val getterBitSet:BitSet = BitSet()
    
    // Each getter pulls its value from this reader once, unless the property was set locally.
    private var propertyReader: EntityPropertyReader? = null
    
    public override fun tableName(): String {
        return super.tableName()
    }
    
    /**
     * The result of the super call is discarded; the key name returned is always "id".
     */
    public override fun getPrimaryKey(): String {
        super.getPrimaryKey()
        return "id"
    }
    
    /**
     * The super call's result is discarded, and -1 is always returned as the key value.
     */
    public override fun getPrimaryKeyValue(): Long {
        super.getPrimaryKeyValue()
        return -1L
    }
    
    /**
     * All seventeen properties are written through their getters. Any property not yet read or
     * assigned is therefore pulled from the reader first, which also sets its getter bit. The
     * write order here differs from the bit-index order used by writeAssignedFieldTo.
     */
    public override fun eachField(writer: EntityWriter) {
        val stamp = System.currentTimeMillis()
        writer.onStart()
        writer.putValue(this, "localEndTime", "localEndTime", localEndTime, java.lang.Long.TYPE)
        writer.putValue(this, "autoRenewableChannel", "autoRenewableChannel", autoRenewableChannel,
                java.lang.Integer.TYPE)
        writer.putValue(this, "isExperienceMember", "isExperienceMember", isExperienceMember,
                java.lang.Boolean.TYPE)
        writer.putValue(this, "isMember", "isMember", isMember, java.lang.Boolean.TYPE)
        writer.putValue(this, "expiresIn", "expiresIn", expiresIn, java.lang.Long.TYPE)
        writer.putValue(this, "subscriptionPeriod", "subscriptionPeriod", subscriptionPeriod,
                java.lang.Integer.TYPE)
        writer.putValue(this, "autoRenewableTime", "autoRenewableTime", autoRenewableTime,
                java.lang.Long.TYPE)
        writer.putValue(this, "subscriptionDesc", "subscriptionDesc", subscriptionDesc, String::class.java)
        // Only the raw List class is passed, so the writer receives no element type for the
        // MemberRight entries.
        writer.putValue(this, "rights", "rights", rights, List::class.java)
        writer.putValue(this, "historyAutoRenewable", "historyAutoRenewable", historyAutoRenewable,
                java.lang.Boolean.TYPE)
        writer.putValue(this, "startTime", "startTime", startTime, java.lang.Long.TYPE)
        writer.putValue(this, "endTime", "endTime", endTime, java.lang.Long.TYPE)
        writer.putValue(this, "subscriptionButtonLabel", "subscriptionButtonLabel", subscriptionButtonLabel,
                String::class.java)
        writer.putValue(this, "isAutoRenewable", "isAutoRenewable", isAutoRenewable,
                java.lang.Boolean.TYPE)
        writer.putValue(this, "hasPromoRight", "hasPromoRight", hasPromoRight,
                java.lang.Boolean.TYPE)
        writer.putValue(this, "experienceCard", "experienceCard", experienceCard, ExperienceCard::class.java)
        writer.putValue(this, "subscriptionPrice", "subscriptionPrice", subscriptionPrice,
                java.lang.Long.TYPE)
        com.facebook.react.views.image.a_2.b(writer, 17, stamp, "com.tencent.wehear.core.central.MemberInfo", "eachField", null)
    }
    
    /**
     * Replacing the reader does not clear getterBitSet, so properties already read through an
     * earlier reader keep their cached values.
     */
    public override fun setDynamicReader(reader: EntityPropertyReader) {
        propertyReader = reader
    }
    
    /**
     * Only the setter bit is checked, so a value that arrived through the reader reports false. A
     * name matching no property also returns false.
     */
    public override fun isAssigned(name: String): Boolean {
        if ("localEndTime".equals(name)) {
            return setterBitSet.get(4)
        }
        if ("autoRenewableChannel".equals(name)) {
            return setterBitSet.get(5)
        }
        if ("isExperienceMember".equals(name)) {
            return setterBitSet.get(15)
        }
        if ("isMember".equals(name)) {
            return setterBitSet.get(0)
        }
        if ("expiresIn".equals(name)) {
            return setterBitSet.get(7)
        }
        if ("subscriptionPeriod".equals(name)) {
            return setterBitSet.get(11)
        }
        if ("autoRenewableTime".equals(name)) {
            return setterBitSet.get(6)
        }
        if ("subscriptionDesc".equals(name)) {
            return setterBitSet.get(12)
        }
        if ("rights".equals(name)) {
            return setterBitSet.get(9)
        }
        if ("historyAutoRenewable".equals(name)) {
            return setterBitSet.get(8)
        }
        if ("startTime".equals(name)) {
            return setterBitSet.get(2)
        }
        if ("endTime".equals(name)) {
            return setterBitSet.get(3)
        }
        if ("subscriptionButtonLabel".equals(name)) {
            return setterBitSet.get(13)
        }
        if ("isAutoRenewable".equals(name)) {
            return setterBitSet.get(1)
        }
        if ("hasPromoRight".equals(name)) {
            return setterBitSet.get(14)
        }
        if ("experienceCard".equals(name)) {
            return setterBitSet.get(16)
        }
        if ("subscriptionPrice".equals(name)) {
            return setterBitSet.get(10)
        }
        return false
    }
    
    /**
     * Only properties whose setter bit is set are written, in bit-index order, and the reader is
     * never consulted for the others. Example: after isMember and endTime have been assigned, bits
     * 0 and 3 are set, two putValue calls are made, and count ends at 2.
     */
    public override fun writeAssignedFieldTo(writer: EntityWriter) {
        var count = 0
        writer.onStart()
        if (setterBitSet.get(0)) {
            ++count
            // The getter returns the assigned value here because its set setter bit bypasses the
            // reader.
            writer.putValue(this, "isMember", "isMember", isMember, java.lang.Boolean.TYPE)
        }
        if (setterBitSet.get(1)) {
            ++count
            writer.putValue(this, "isAutoRenewable", "isAutoRenewable", isAutoRenewable,
                    java.lang.Boolean.TYPE)
        }
        if (setterBitSet.get(2)) {
            ++count
            writer.putValue(this, "startTime", "startTime", startTime, java.lang.Long.TYPE)
        }
        if (setterBitSet.get(3)) {
            ++count
            writer.putValue(this, "endTime", "endTime", endTime, java.lang.Long.TYPE)
        }
        if (setterBitSet.get(4)) {
            ++count
            writer.putValue(this, "localEndTime", "localEndTime", localEndTime,
                    java.lang.Long.TYPE)
        }
        if (setterBitSet.get(5)) {
            ++count
            writer.putValue(this, "autoRenewableChannel", "autoRenewableChannel",
                    autoRenewableChannel, java.lang.Integer.TYPE)
        }
        if (setterBitSet.get(6)) {
            ++count
            writer.putValue(this, "autoRenewableTime", "autoRenewableTime", autoRenewableTime,
                    java.lang.Long.TYPE)
        }
        if (setterBitSet.get(7)) {
            ++count
            writer.putValue(this, "expiresIn", "expiresIn", expiresIn, java.lang.Long.TYPE)
        }
        if (setterBitSet.get(8)) {
            ++count
            writer.putValue(this, "historyAutoRenewable", "historyAutoRenewable", historyAutoRenewable,
                    java.lang.Boolean.TYPE)
        }
        if (setterBitSet.get(9)) {
            ++count
            // As in eachField, the list goes out with only the raw List class as its type.
            writer.putValue(this, "rights", "rights", rights, List::class.java)
        }
        if (setterBitSet.get(10)) {
            ++count
            writer.putValue(this, "subscriptionPrice", "subscriptionPrice", subscriptionPrice,
                    java.lang.Long.TYPE)
        }
        if (setterBitSet.get(11)) {
            ++count
            writer.putValue(this, "subscriptionPeriod", "subscriptionPeriod", subscriptionPeriod,
                    java.lang.Integer.TYPE)
        }
        if (setterBitSet.get(12)) {
            ++count
            writer.putValue(this, "subscriptionDesc", "subscriptionDesc", subscriptionDesc,
                    String::class.java)
        }
        if (setterBitSet.get(13)) {
            ++count
            writer.putValue(this, "subscriptionButtonLabel", "subscriptionButtonLabel",
                    subscriptionButtonLabel, String::class.java)
        }
        if (setterBitSet.get(14)) {
            ++count
            writer.putValue(this, "hasPromoRight", "hasPromoRight", hasPromoRight,
                    java.lang.Boolean.TYPE)
        }
        if (setterBitSet.get(15)) {
            ++count
            writer.putValue(this, "isExperienceMember", "isExperienceMember", isExperienceMember,
                    java.lang.Boolean.TYPE)
        }
        if (setterBitSet.get(16)) {
            ++count
            writer.putValue(this, "experienceCard", "experienceCard", experienceCard,
                    ExperienceCard::class.java)
        }
        // The count of written properties is reported even when it is 0, which happens when
        // nothing was assigned.
        writer.onVersionChange(count)
    }
}
