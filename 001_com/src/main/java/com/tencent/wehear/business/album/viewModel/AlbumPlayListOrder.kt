/*
 * Stores one play list's order value as a store entity keyed by playListId. It reads the value
 * lazily through the reader passed to setDynamicReader. Two bit sets record, per property, whether
 * it was assigned here or already read. A value is therefore fetched at most once, and writers can
 * receive either every field or only the assigned ones.
 */
package com.tencent.wehear.business.album.viewModel

import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

class AlbumPlayListOrder constructor(
val playListId: String) : DynamicEntityWithAutoRead {
  public var order: Int = 0
    get() {
      val reader = __reader__
      // Read once from the reader unless it was assigned here first.
      if (reader != null && !__setterBitSet__.get(1) && !__getterBitSet__.get(1)) {
        __getterBitSet__.set(1)
        // The current field value goes in as the last argument, so the first read passes 0 unless
        // the value was set earlier.
        field = reader.getInt(this, "order", "order", field)
      }
      return field
    }
    set(value) {
      __setterBitSet__.set(1)
      field = value
    }

  private var __reader__: EntityPropertyReader? = null
  private val __setterBitSet__ = BitSet()
  private val __getterBitSet__ = BitSet()

  override fun getPrimaryKey(): String = playListId

  override fun setDynamicReader(payload: EntityPropertyReader) {
    __reader__ = payload
  }

  override fun isAssigned(property: String): Boolean = when (property) {
    "order" -> __setterBitSet__.get(1)
    "playListId" -> __setterBitSet__.get(0)
    else -> false
  }

  override fun eachField(writer: EntityWriter) {
    writer.onStart()
    // Reading order here goes through its getter, so this can trigger the one-time fetch from the
    // reader.
    writer.putValue(this, "order", "order", order, Integer.TYPE)
    writer.putValue(this, "playListId", "playListId", playListId, String::class.java)
  }

  override fun writeAssignedFieldTo(writer: EntityWriter) {
    writer.onStart()
    var version = 0
    if (__setterBitSet__.get(1)) {
      writer.putValue(this, "order", "order", order, Integer.TYPE)
      // Version 1 tells the writer that order was assigned and written. With nothing assigned, it
      // gets no values and version 0.
      version = 1
    }
    writer.onVersionChange(version)
  }
}
