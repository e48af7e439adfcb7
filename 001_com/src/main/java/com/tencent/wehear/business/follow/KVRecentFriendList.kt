/*
 * Key-value record keyed by id that holds a list of Long ids and can fill that list lazily from a
 * DynamicReader set through setDynamicReader. Two private bit sets track, per field, whether it
 * was assigned locally and whether a lazy read was already tried. The getter, isAssigned and
 * writeAssignedFieldTo consult these bit sets.
 */
package com.tencent.wehear.business.follow

import com.tencent.wehear.proto.DynamicEntityWithAutoRead
import com.tencent.wehear.proto.DynamicFieldVisitor
import com.tencent.wehear.proto.DynamicReader
import com.tencent.wehear.proto.ProtoStats
import java.util.BitSet

class KVRecentFriendList(
  val id: String
) : DynamicEntityWithAutoRead {
  /**
   * Bit 0 is set whenever vidList is assigned. isAssigned also queries bits 1 to 4, but nothing in
   * this class sets them.
   */
  private val __setterBitSet__: BitSet = BitSet()

  /**
   * Bit 0 marks that a lazy read of vidList was tried, so the reader is asked at most once.
   */
  private val __getterBitSet__: BitSet = BitSet()

  private var __reader__: DynamicReader? = null

  var vidList: List<Long>? = null
    get() {
      if (__reader__ != null && !__setterBitSet__.get(0) && !__getterBitSet__.get(0)) {
        __getterBitSet__.set(0)
        // A null read returns the field unchanged. Because bit 0 is already set, later gets do not
        // ask the reader again.
        val te: List<Long> = __reader__!!.readList(this as DynamicEntityWithAutoRead, "vidList", "vidList", Long::class.java) ?: return field
        field = te
      }
      return field
    }
    set(te) {
      __setterBitSet__.set(0)
      field = te
    }

  override fun getPrimaryKeyValue(): Long = super<DynamicEntityWithAutoRead>.getPrimaryKeyValue()

  override fun getPrimaryKey(): String = id

  override fun tableName(): String = super<DynamicEntityWithAutoRead>.tableName()

  override fun eachField(visitor: DynamicFieldVisitor): Unit {
    val __startTs: Long = System.currentTimeMillis()
    visitor.onStart()
    var count : Int = 0
    // Five entries are visited, including the companion and both constants, so onEnd always
    // receives 5.
    visitor.visitField<Companion?>(this as KVRecentFriendList, "Companion", "Companion", Companion, Companion::class.java)
    count++
    visitor.visitField<String>(this as KVRecentFriendList, "RECENT_TYPE_INVITE_AUDIENCE", "RECENT_TYPE_INVITE_AUDIENCE", "invite_audience", String::class.java)
    count++
    visitor.visitField<String>(this as KVRecentFriendList, "id", "id", id, String::class.java)
    count++
    visitor.visitField<List<*>?>(this as KVRecentFriendList, "vidList", "vidList", vidList, List::class.java)
    count++
    visitor.visitField<String>(this as KVRecentFriendList, "RECENT_TYPE_INVITE_SPEAKER", "RECENT_TYPE_INVITE_SPEAKER", "invite_speaker", String::class.java)
    count++
    visitor.onEnd(count)
    ProtoStats.recordCost("com.tencent.wehear.business.follow.KVRecentFriendList", "eachField", System.currentTimeMillis()
        - __startTs)
  }

  /**
   * Only vidList's bit can ever be set, so every other listed name, and any unknown name, gives
   * false.
   */
  override fun isAssigned(name: String): Boolean {
    if ("Companion".equals(name)) {
      return __setterBitSet__.get(4)
    }
    if ("RECENT_TYPE_INVITE_AUDIENCE".equals(name)) {
      return __setterBitSet__.get(3)
    }
    if ("id".equals(name)) {
      return __setterBitSet__.get(1)
    }
    if ("vidList".equals(name)) {
      return __setterBitSet__.get(0)
    }
    if ("RECENT_TYPE_INVITE_SPEAKER".equals(name)) {
      return __setterBitSet__.get(2)
    }
    return false
  }

  override fun setDynamicReader(reader: DynamicReader): Unit {
    this.__reader__ = reader
  }

  override fun writeAssignedFieldTo(visitor: DynamicFieldVisitor): Unit {
    val __startTs: Long = System.currentTimeMillis()
    visitor.onStart()
    var count : Int = 0
    // Only a locally assigned vidList is written, so count ends as 0 or 1. A value that only came
    // from the reader is not written back.
    if (__setterBitSet__.get(0)) {
      visitor.visitField<List<*>?>(this as KVRecentFriendList, "vidList", "vidList", vidList, List::class.java)
      count++
    }
    visitor.onEnd(count)
    ProtoStats.recordCost("com.tencent.wehear.business.follow.KVRecentFriendList", "writeAssignedFieldTo", System.currentTimeMillis()
        - __startTs)
  }

  companion object {
    /**
     * 最近邀请说话人
     */
    const val RECENT_TYPE_INVITE_SPEAKER: String = "invite_speaker"

    /**
     * 最近邀请听众
     */
    const val RECENT_TYPE_INVITE_AUDIENCE: String = "invite_audience"
  }
}
