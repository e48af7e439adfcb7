/*
 * Holds one persisted Long field whose value is fetched lazily from a DynamicReader, with two bit
 * sets recording whether it was assigned locally and whether the reader was already consulted.
 * After setDynamicReader attaches a reader, the first get reads through it; eachField reports the
 * field unconditionally, while isAssigned and writeAssignedFieldTo see it only after a set.
 */
package com.tencent.wehear.storage

import com.tencent.wehear.proto.DynamicEntityWithAutoRead
import com.tencent.wehear.proto.DynamicFieldVisitor
import com.tencent.wehear.proto.DynamicReader
import com.tencent.wehear.proto.ProtoStats
import java.util.BitSet

class VersionSetting : DynamicEntityWithAutoRead {
  private var reader: DynamicReader? = null

  // stored value; the visitors read it directly so they never trigger a lazy read
  private var appUpdateLastNoticeTimeValue = 0L

  var appUpdateLastNoticeTime: Long
    get() {
      val currentReader = reader
      // Reads at most once and never after a set, so a locally assigned value is not replaced by
      // the stored one; the current value is passed as the fallback.
      if (currentReader != null && !setterBits[0] && !getterBits[0]) {
        getterBits.set(0)
        appUpdateLastNoticeTimeValue = currentReader.readLong(this, "appUpdateLastNoticeTime", "appUpdateLastNoticeTime", appUpdateLastNoticeTimeValue)
      }
      return appUpdateLastNoticeTimeValue
    }
    set(value) {
      setterBits.set(0)
      appUpdateLastNoticeTimeValue = value
    }

  /**
   * Bit 0 in both sets belongs to appUpdateLastNoticeTime, the only field, and the bits are never
   * cleared.
   */
  private val setterBits = BitSet()
  private val getterBits = BitSet()
  override fun eachField(visitor: DynamicFieldVisitor) {
    val start = System.currentTimeMillis()
    visitor.onStart()
    visitor.onField(this, "appUpdateLastNoticeTime", "appUpdateLastNoticeTime", appUpdateLastNoticeTimeValue, Long::class.java)
    visitor.onEnd(1)
    ProtoStats.record("com.tencent.wehear.storage.VersionSetting", "eachField", System.currentTimeMillis() - start)
  }

  /**
   * Unknown field names report false.
   */
  override fun isAssigned(fieldName: String): Boolean {
    return when (fieldName) {
      "appUpdateLastNoticeTime" -> {
        setterBits[0]
      }
      else -> {
        false
      }
    }
  }

  override fun setDynamicReader(dynamicReader: DynamicReader) {
    reader = dynamicReader
  }

  override fun writeAssignedFieldTo(visitor: DynamicFieldVisitor) {
    val start = System.currentTimeMillis()
    var count = 0
    visitor.onStart()
    if (setterBits[0]) {
      count++
      visitor.onField(this, "appUpdateLastNoticeTime", "appUpdateLastNoticeTime", appUpdateLastNoticeTimeValue, Long::class.java)
    }
    // count is 1 when the setter ran, otherwise 0.
    visitor.onEnd(count)

    ProtoStats.record("com.tencent.wehear.storage.VersionSetting", "writeAssignedFieldTo", System.currentTimeMillis() - start)
  }
}
