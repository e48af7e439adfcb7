/*
 * An entity of seven fields that can be loaded lazily from an attached EntityPropertyReader and
 * written out through an EntityWriter. Two BitSets share one index per field: the setter set marks
 * fields assigned through a setter, and the getter set marks fields already fetched from the
 * reader. A getter consults the reader at most once, and only for a field that was never set, so
 * the reader never overwrites an explicit assignment. eachField writes every field, while
 * writeAssignedFieldTo writes only the ones set through setters.
 */
package com.tencent.wehear.core.central

import com.facebook.react.views.image.FieldTracer
import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
class ShareExperienceCardInfo : DynamicEntityWithAutoRead {
	/**
	 * succ, sendTime and giftStatus stay -1 until a setter or the reader supplies a value.
	 */
	private var succ = -1
	private var giftId: String? = null
	private var icon: String? = null

	// 会员有效时间
	private var validTime: String? = null
	private var sendTime: Long = -1

	private var giftStatus: Int = -1
	private var userInfo: ShareExperienceCardUserInfo? = null

	override fun getPrimaryKey(): String = super.getPrimaryKey()

	override fun getPrimaryKeyValue(): Long = super.getPrimaryKeyValue()

	override fun tableName(): String = super.tableName()

	/**
	 * Writes all seven fields whatever their bits are, in an order unlike the bit indices; a null
	 * writer throws at writer!!.
	 */
	override fun eachField(writer: EntityWriter?) {
		val currentTimeMillis = System.currentTimeMillis()
		writer!!.onStart()
		writer.putValue(this, "giftId", "giftId", giftId, String::class.java)
		writer.putValue(this, "userInfo", "userInfo", userInfo, ShareExperienceCardUserInfo::class.java)
		writer.putValue(this, "succ", "succ", succ, Int::class.java)
		writer.putValue(this, "icon", "icon", icon, String::class.java)
		writer.putValue(this, "giftStatus", "giftStatus", giftStatus, Int::class.java)
		writer.putValue(this, "validTime", "validTime", validTime, String::class.java)
		writer.putValue(this, "sendTime", "sendTime", sendTime, Long::class.java)
		// hands the field count and start time of this pass to the tracer
		FieldTracer.trace(writer, 7, currentTimeMillis,
				"com.tencent.wehear.core.central.ShareExperienceCardInfo", "eachField", null)
	}

	/**
	 * Maps each field name to its setter bit: 0 succ, 1 giftId, 2 icon, 3 sendTime, 4 validTime, 5
	 * giftStatus, 6 userInfo. Any other name gives false.
	 */
	override fun isAssigned(name: String): Boolean {
		return when (name) {
			"giftId" -> __setterBitSet__[1]
			"succ" -> __setterBitSet__[0]
			"icon" -> __setterBitSet__[2]
			"giftStatus" -> __setterBitSet__[5]
			"validTime" -> __setterBitSet__[4]
			"sendTime" -> __setterBitSet__[3]
			"userInfo" -> __setterBitSet__[6]
			else -> false
		}
	}

	/**
	 * Until a reader is set, the getters return only in-memory values.
	 */
	private var __reader__: EntityPropertyReader? = null
	override fun setDynamicReader(reader: EntityPropertyReader) {
		__reader__ = reader
	}

	/**
	 * Writes only the fields whose setter bit is on, in bit order, and reports how many through
	 * onVersionChange. After setIcon and setSendTime it writes icon, then sendTime, and passes 2.
	 */
	override fun writeAssignedFieldTo(writer: EntityWriter?) {
		writer!!.onStart()
		var assignedFieldCount = 0
		if (__setterBitSet__[0]) {
			writer.putValue(this, "succ", "succ", succ, Int::class.java)
			// succ is checked first, so setting the count to 1 is the same as incrementing it from
			// 0.
			assignedFieldCount = 1
		}
		if (__setterBitSet__[1]) {
			assignedFieldCount++
			writer.putValue(this, "giftId", "giftId", giftId, String::class.java)
		}
		if (__setterBitSet__[2]) {
			assignedFieldCount++
			writer.putValue(this, "icon", "icon", icon, String::class.java)
		}
		if (__setterBitSet__[3]) {
			assignedFieldCount++
			writer.putValue(this, "sendTime", "sendTime", sendTime, Long::class.java)
		}
		if (__setterBitSet__[4]) {
			assignedFieldCount++
			writer.putValue(this, "validTime", "validTime", validTime, String::class.java)
		}
		if (__setterBitSet__[5]) {
			assignedFieldCount++
			writer.putValue(this, "giftStatus", "giftStatus", giftStatus, Int::class.java)
		}
		if (__setterBitSet__[6]) {
			assignedFieldCount++
			writer.putValue(this, "userInfo", "userInfo", userInfo, ShareExperienceCardUserInfo::class.java)
		}
		writer.onVersionChange(assignedFieldCount)
	}

	private var __setterBitSet__ = BitSet()
	/**
	 * Bits mark fields already fetched from the reader, so later getter calls skip the reader even
	 * if it returned null.
	 */
	private var __getterBitSet__ = BitSet()

	fun setGiftId(giftId: String?) {
		__setterBitSet__[1] = true
		this.giftId = giftId
	}

	fun getGiftId(): String? {
		if (__reader__ != null && !__setterBitSet__[1] && !__getterBitSet__[1]) {
			__getterBitSet__[1] = true
			val readValue = __reader__?.getString(this, "giftId", "giftId")
			// A null from the reader keeps the current giftId instead of clearing it; icon and
			// validTime do the same.
			if (readValue != null) {
				this.giftId = readValue
			}
		}
		return this.giftId
	}

	fun setSucc(succ: Int) {
        __setterBitSet__[0] = true
        this.succ = succ
    }

	fun getSucc(): Int {
		if (__reader__ != null && !__setterBitSet__[0] && !__getterBitSet__[0]) {
			__getterBitSet__[0] = true
			// The current succ is handed to getInt as its default argument; giftStatus and
			// sendTime follow the same pattern.
			this.succ = __reader__?.getInt(this, "succ", "succ", succ) ?: succ
		}
		return this.succ
    }

	fun setIcon(icon: String?) {
		__setterBitSet__[2] = true
        this.icon = icon
    }

	fun getIcon(): String? {
		if (__reader__ != null && !__setterBitSet__[2] && !__getterBitSet__[2]) {
			__getterBitSet__[2] = true
			val readValue = __reader__?.getString(this, "icon", "icon")
			if (readValue != null) {
				this.icon = readValue
			}
		}
		return this.icon
	}

	fun setGiftStatus(giftStatus: Int) {
		__setterBitSet__[5] = true
		this.giftStatus = giftStatus
	}

	fun getGiftStatus(): Int {
		if (__reader__ != null && !__setterBitSet__[5] && !__getterBitSet__[5]) {
			__getterBitSet__[5] = true
			this.giftStatus = __reader__?.getInt(this, "giftStatus", "giftStatus", giftStatus) ?: giftStatus
		}
		return this.giftStatus
	}

	fun setValidTime(validTime: String?) {
		__setterBitSet__[4] = true
		this.validTime = validTime
	}

	fun getValidTime(): String? {
		if (__reader__ != null && !__setterBitSet__[4] && !__getterBitSet__[4]) {
			__getterBitSet__[4] = true
			val readValue = __reader__?.getString(this, "validTime", "validTime")
			if (readValue != null) {
				this.validTime = readValue
			}
		}
		return this.validTime
	}


	fun getSendTime(): Long {
		if (__reader__ != null && !__setterBitSet__[3] && !__getterBitSet__[3]) {
			__getterBitSet__[3] = true
			this.sendTime = __reader__?.getLong(this, "sendTime", "sendTime", sendTime) ?: sendTime
		}
		return this.sendTime
	}

	fun setSendTime(sendTime: Long) {
		// Once bit 3 is set, getSendTime never consults the reader again.
		__setterBitSet__[3] = true
		this.sendTime = sendTime
	}

	fun setUserInfo(userInfo: ShareExperienceCardUserInfo?) {
		__setterBitSet__[6] = true
		this.userInfo = userInfo
	}

	fun getUserInfo(): ShareExperienceCardUserInfo? {
		if (__reader__ != null && !__setterBitSet__[6] && !__getterBitSet__[6]) {
			__getterBitSet__[6] = true
			// userInfo is read as a whole ShareExperienceCardUserInfo object, and a null result
			// leaves the field as it was.
			val readValue = __reader__?.getValue(this, "userInfo", "userInfo", ShareExperienceCardUserInfo::class.java)
			if (readValue != null) {
				this.userInfo = readValue
			}
		}
		return this.userInfo
	}
}
