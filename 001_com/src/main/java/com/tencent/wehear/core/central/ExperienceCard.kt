/*
 * Keeps five experience-card values that can be loaded lazily from an EntityPropertyReader or
 * assigned through setters, and records which of the two happened. Once setDynamicReader has
 * stored a reader, each getter loads its field from the reader on first access unless the setter
 * already ran. eachField writes every backing value, while writeAssignedFieldTo and isAssigned
 * work only from the setter bits. The fixed bit indices are experienceCardNum 0,
 * waitReceiveCardNum 1, hasSendCardNum 2, experienceCardUpLabel 3 and experienceCardDownLabel 4.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
class ExperienceCard : DynamicEntityWithAutoRead {
    // Bit n set in __setterBitSet__: field n was assigned through its setter;
    // bit n set in __getterBitSet__: field n was already loaded from the reader.
    private val __setterBitSet__ = BitSet()
    /**
     * A loaded bit is never cleared, so once a field has been read, a later setDynamicReader call
     * does not make it reload.
     */
    private val __getterBitSet__ = BitSet()

    /**
     * The count starts at -1, and the getter hands the current value to reader.getInt along with
     * the field names.
     */
    private var _experienceCardNum: Int = -1
    var experienceCardNum: Int
        set(value){_experienceCardNum = value; __setterBitSet__.set(0)}
        get(){val reader = __reader__; if(reader != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {__getterBitSet__.set(0); _experienceCardNum = reader.getInt(this, "experienceCardNum", "experienceCardNum", _experienceCardNum)};return _experienceCardNum}

    private var _hasSendCardNum: Int = -1
    var hasSendCardNum: Int
        set(value){_hasSendCardNum = value; __setterBitSet__.set(2)}
        get(){val reader = __reader__; if(reader != null && !__setterBitSet__.get(2) && !__getterBitSet__.get(2)) {__getterBitSet__.set(2); _hasSendCardNum = reader.getInt(this, "hasSendCardNum", "hasSendCardNum", _hasSendCardNum)};return _hasSendCardNum}

    /**
     * Unlike the counts, a label load uses the elvis operator, so a null result from
     * reader.getString leaves the backing value unchanged.
     */
    private var _experienceCardDownLabel: String? = null
    var experienceCardDownLabel: String?
        set(value){_experienceCardDownLabel = value; __setterBitSet__.set(4)}
        get(){val reader = __reader__; if(reader != null && !__setterBitSet__.get(4) && !__getterBitSet__.get(4)) {__getterBitSet__.set(4); _experienceCardDownLabel = reader.getString(this, "experienceCardDownLabel", "experienceCardDownLabel")?: _experienceCardDownLabel};return _experienceCardDownLabel}

    private var _waitReceiveCardNum: Int = -1
    var waitReceiveCardNum: Int
        set(value){_waitReceiveCardNum = value; __setterBitSet__.set(1)}
        get(){val reader = __reader__; if(reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {__getterBitSet__.set(1); _waitReceiveCardNum = reader.getInt(this, "waitReceiveCardNum", "waitReceiveCardNum", _waitReceiveCardNum)};return _waitReceiveCardNum}

    private var _experienceCardUpLabel: String? = null
    var experienceCardUpLabel: String?
        set(value){_experienceCardUpLabel = value; __setterBitSet__.set(3)}
        get(){val reader = __reader__; if(reader != null && !__setterBitSet__.get(3) && !__getterBitSet__.get(3)) {__getterBitSet__.set(3); _experienceCardUpLabel = reader.getString(this, "experienceCardUpLabel", "experienceCardUpLabel")?: _experienceCardUpLabel};return _experienceCardUpLabel}

    constructor()
    override fun tableName(): String = super.tableName()
    /**
     * Calls the parent implementation but discards its result and always reports "id".
     */
    override fun getPrimaryKey(): String {
        super.getPrimaryKey()
        return "id"
    }

    /**
     * Likewise always reports -1, whatever the parent returns.
     */
    override fun getPrimaryKeyValue(): Long {
        super.getPrimaryKeyValue()
        return -1
    }

    /**
     * Writes the backing fields directly rather than through the getters, so nothing is loaded
     * from the reader here and unloaded fields go out as -1 or null. The closing onVersionChange
     * receives 5, the number of fields written.
     */
    override fun eachField(writer: EntityWriter) {
        val t = System.currentTimeMillis()

        writer.onStart()
        writer.putValue(this, "experienceCardNum", "experienceCardNum",this._experienceCardNum, Int::class.java)
        writer.putValue(this, "hasSendCardNum", "hasSendCardNum",this._hasSendCardNum, Int::class.java)
        writer.putValue(this, "experienceCardDownLabel", "experienceCardDownLabel",this._experienceCardDownLabel, String::class.java)
        writer.putValue(this, "waitReceiveCardNum", "waitReceiveCardNum",this._waitReceiveCardNum, Int::class.java)
        writer.putValue(this, "experienceCardUpLabel", "experienceCardUpLabel",this._experienceCardUpLabel, String::class.java)
        writer.onVersionChange(5)
    }
    /**
     * Only setter assignment counts, so a field filled from the reader, or an unknown name, yields
     * false.
     */
    override fun isAssigned(name: String):Boolean{
        if(name == "experienceCardNum") return __setterBitSet__.get(0)
        if(name == "hasSendCardNum") return __setterBitSet__.get(2)
        if(name == "experienceCardDownLabel") return __setterBitSet__.get(4)
        if(name == "waitReceiveCardNum") return __setterBitSet__.get(1)
        if(name == "experienceCardUpLabel") return __setterBitSet__.get(3)
        return false
    }

    private var __reader__: EntityPropertyReader? = null
    /**
     * The reader is only stored here; fields are read from it later, one at a time, as their
     * getters run.
     */
    override fun setDynamicReader(reader: EntityPropertyReader) {
        this.__reader__ = reader
    }
    /**
     * Writes only the fields whose setter ran, in bit order, and passes their count to
     * onVersionChange. Example: after setting hasSendCardNum and experienceCardUpLabel, bits 2 and
     * 3 give a counter of 2, two putValue calls and onVersionChange(2). With nothing assigned,
     * only onStart and onVersionChange(0) reach the writer.
     */
    override fun writeAssignedFieldTo(writer: EntityWriter) {
        writer.onStart()
        var counter = 0
        // These getter calls never reach the reader, because a set setter bit makes each getter
        // skip loading; they only drive the count.
        if(this.__setterBitSet__.get(0)) {this.experienceCardNum;counter++}
        if(this.__setterBitSet__.get(1)) {this.waitReceiveCardNum;counter++}
        if(this.__setterBitSet__.get(2)) {this.hasSendCardNum;counter++}
        if(this.__setterBitSet__.get(3)) {this.experienceCardUpLabel;counter++}
        if(this.__setterBitSet__.get(4)) {this.experienceCardDownLabel;counter++}
        if (counter > 0) {
            if (this.__setterBitSet__.get(0)) {writer.putValue(this,"experienceCardNum","experienceCardNum",this.experienceCardNum ,Int::class.java)}
            if (this.__setterBitSet__.get(1)) {writer.putValue(this,"waitReceiveCardNum","waitReceiveCardNum",this.waitReceiveCardNum ,Int::class.java)}
            if (this.__setterBitSet__.get(2)) {writer.putValue(this,"hasSendCardNum","hasSendCardNum",this.hasSendCardNum ,Int::class.java)}
            if (this.__setterBitSet__.get(3)) {writer.putValue(this,"experienceCardUpLabel","experienceCardUpLabel",this.experienceCardUpLabel ,String::class.java)}
            if (this.__setterBitSet__.get(4)) {writer.putValue(this,"experienceCardDownLabel","experienceCardDownLabel",this.experienceCardDownLabel ,String::class.java)}
        }
        writer.onVersionChange(counter)
    }

}
