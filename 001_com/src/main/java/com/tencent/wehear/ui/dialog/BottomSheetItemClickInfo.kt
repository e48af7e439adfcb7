/*
 * A persistable record, keyed by a string, that holds a click count and takes part in a
 * dynamic-entity scheme. On the first get, the count is read from an attached reader unless it was
 * set locally; two bit sets track which fields were set and which were already read. eachField
 * writes both fields, while writeAssignedFieldTo writes only the fields that were set and reports
 * version 1 if the count was set, or 0 otherwise.
 */
package com.tencent.wehear.ui.dialog

import com.facebook.react.views.image.a_2
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class BottomSheetItemClickInfo(val key: String): DynamicEntityWithAutoRead {
  override fun getPrimaryKey(): String {
    return key
  }

  override fun getPrimaryKeyValue(): Long {
    return super.getPrimaryKeyValue()
  }

  override fun tableName(): String {
    return super.tableName()
  }

  override fun eachField(writer: EntityWriter) {
    val startTime = System.currentTimeMillis()
    writer.onStart()
    val clickCount = this.clickCount
    writer.putValue(this, "clickCount", "clickCount", clickCount, Int::class.javaPrimitiveType)
    writer.putValue(this, "key", "key", key, String::class.java)
    a_2.b(writer, 2, startTime, "com.tencent.wehear.ui.dialog.BottomSheetItemClickInfo", "eachField", null)
  }

  /**
   * Defaults to 0. Read it through getClickCount so that a value from the reader gets loaded.
   */
  private var clickCount: Int = 0

  // Loads the value from the dynamic reader once, unless it was set locally.
  fun getClickCount(): Int {
    // Bit 1 stands for clickCount in both bit sets. The getter bit is set before the read, so the
    // reader is asked at most once; with no reader, the local value is returned.
    if (__reader__ != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
      __getterBitSet__.set(1)
      clickCount = __reader__!!.getInt(this, "clickCount", "clickCount", clickCount)
    }
    return clickCount
  }

  fun setClickCount(clickCount: Int) {
    // Setting bit 1 makes later gets skip the reader, and makes isAssigned and
    // writeAssignedFieldTo include the count.
    __setterBitSet__.set(1)
    this.clickCount = clickCount
  }

  private var __reader__ :EntityPropertyReader? = null

  private var __setterBitSet__ :BitSet = BitSet()

  private var __getterBitSet__ :BitSet = BitSet()

  /**
   * Reports setter bits: bit 1 for clickCount and bit 0 for key. Any other name gives false.
   */
  override fun isAssigned(field: String): Boolean {
    if ("clickCount" == field) return __setterBitSet__.get(1)
    if ("key" == field) return __setterBitSet__.get(0)
    return false
  }

  /**
   * Attach the reader before the first getClickCount. Once the getter bit is set, a reader
   * attached later is not asked for the count.
   */
  override fun setDynamicReader(reader: EntityPropertyReader) {
    this.__reader__ = reader
  }

  override fun writeAssignedFieldTo(writer: EntityWriter) {
    writer.onStart()
    // For example, after setClickCount(3) the writer receives clickCount 3 and version 1. With
    // nothing set, it receives only onStart and version 0.
    var version = 0
    if (__setterBitSet__.get(1)) {
      version = 1
      val clickCount = this.clickCount
      writer.putValue(this, "clickCount", "clickCount", clickCount, Int::class.javaPrimitiveType)
    }
    writer.onVersionChange(version)
  }
}
