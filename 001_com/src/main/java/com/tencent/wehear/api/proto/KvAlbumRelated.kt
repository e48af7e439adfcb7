/*
 * Holds one album's related data, keyed by albumId, with four optional fields that can be loaded
 * lazily from a DynamicReader the first time they are read, unless they were assigned first. Each
 * lazy field has a stored value and a bit index shared by setterBitSet and getterBitSet (wrScheme
 * 0, wrButtonText 1, albumList 2, users 3). A getter asks the reader at most once, and a setter
 * marks the field as assigned and blocks any later read. eachField passes the stored values to a
 * visitor without reading anything, and writeAssignedFieldTo visits just the fields whose setter
 * bit is set. Without a reader from setDynamicReader, the getters simply return the stored values.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.proto.DynamicEntityWithAutoRead
import com.tencent.wehear.proto.DynamicFieldVisitor
import com.tencent.wehear.proto.DynamicReader
import com.tencent.wehear.proto.ProtoStats
import java.util.BitSet

@JsonClass(generateAdapter = true)
class KvAlbumRelated(albumId: Long) : DynamicEntityWithAutoRead {
  /**
   * Fixed at construction. getPrimaryKeyValue returns it as the entity's key.
   */
  val albumId: Long

  private var dynamicReader: DynamicReader? = null
  // one bit per field: set when assigned through a setter
  private var setterBitSet = BitSet()
  // one bit per field: set once the value was requested from the dynamic reader
  private var getterBitSet = BitSet()

  // stored values, read directly when visiting fields so no dynamic read is triggered
  private var _wrButtonText: String = ""
  private var _albumList: List<String>? = null
  private var _wrScheme: String = ""
  private var _users: List<Long>? = null

  var wrButtonText: String
    get() {
      // A read happens only when a reader is attached and this field was neither set nor already
      // requested. The getter bit is set before the call, so a null result is not retried and ""
      // stays.
      if (dynamicReader != null && !(setterBitSet[1] || getterBitSet[1])) {
        getterBitSet[1] = true
        val value = dynamicReader!!.readString(this, "wrButtonText", "wrButtonText")
        // A null from the reader keeps whatever is stored; it does not clear the field.
        if (value != null) {
          _wrButtonText = value
        }
      }
      return _wrButtonText
    }
    set(value) {
      // Marking the bit stops any later getter from overwriting this value with the reader's
      // value. It also makes the field show up in isAssigned and writeAssignedFieldTo.
      setterBitSet[1] = true
      _wrButtonText = value
    }
  var albumList: List<String>?
    get() {
      if (dynamicReader != null && !(setterBitSet[2] || getterBitSet[2])) {
        getterBitSet[2] = true
        val value = dynamicReader!!.readList(this, "albumList", "albumList", String::class.java)
        if (value != null) {
          _albumList = value
        }
      }
      return _albumList
    }
    set(value) {
      setterBitSet[2] = true
      _albumList = value
    }
  var wrScheme: String
    get() {
      // wrScheme uses bit 0 even though it is declared third; every check for this field must use
      // index 0.
      if (dynamicReader != null && !(setterBitSet[0] || getterBitSet[0])) {
        getterBitSet[0] = true
        val value = dynamicReader!!.readString(this, "wrScheme", "wrScheme")
        if (value != null) {
          _wrScheme = value
        }
      }
      return _wrScheme
    }
    set(value) {
      setterBitSet[0] = true
      _wrScheme = value
    }
  var users: List<Long>?
    get() {
      if (dynamicReader != null && !(setterBitSet[3] || getterBitSet[3])) {
        getterBitSet[3] = true
        val value = dynamicReader!!.readList(this, "users", "users", Long::class.java)
        if (value != null) {
          _users = value
        }
      }
      return _users
    }
    set(value) {
      setterBitSet[3] = true
      _users = value
    }

  init {
    this.albumId = albumId
  }

  /**
   * The key name and table name come from the interface's default implementations.
   */
  override fun getPrimaryKey(): String =
    super<DynamicEntityWithAutoRead>.getPrimaryKey()

  override fun getPrimaryKeyValue(): Long =
    albumId

  override fun tableName(): String {
    return super<DynamicEntityWithAutoRead>.tableName()
  }

  /**
   * Stored fields are read directly, so a field never loaded from the reader goes out as "" or
   * null. The 5 passed to onEnd matches the five visits.
   */
  override fun eachField(cb: DynamicFieldVisitor) {
    val startTs = System.currentTimeMillis()
    cb.onStart()
    cb.visitField(this, "wrButtonText", "wrButtonText", this._wrButtonText, String::class.java)
    cb.visitField(this, "albumList", "albumList", this._albumList, List::class.java)
    cb.visitField(this, "wrScheme", "wrScheme", this._wrScheme, String::class.java)
    cb.visitField(this, "albumId", "albumId", this.albumId, Long::class.javaPrimitiveType!!)
    cb.visitField(this, "users", "users", this._users, List::class.java)
    cb.onEnd(5)
    // Elapsed milliseconds of the visit are recorded under this class and method name.
    ProtoStats.record("com.tencent.wehear.api.proto.KvAlbumRelated", "eachField", System.currentTimeMillis() - startTs)
  }

  /**
   * Reports setter bits only, so a value that was merely loaded through a getter counts as
   * unassigned. Unknown names give false.
   */
  override fun isAssigned(fieldName: String): Boolean {
    if ("wrButtonText".equals(fieldName)) {
      return setterBitSet.get(1)
    }
    if ("albumList".equals(fieldName)) {
      return setterBitSet.get(2)
    }
    if ("wrScheme".equals(fieldName)) {
      return setterBitSet.get(0)
    }
    if ("albumId".equals(fieldName)) {
      return setterBitSet.get(4)
    }
    if ("users".equals(fieldName)) {
      return setterBitSet.get(3)
    }
    return false
  }

  override fun setDynamicReader(reader: DynamicReader) {
    this.dynamicReader = reader
  }

  /**
   * Fields are visited in bit order 0 to 3, and num counts them for onEnd; for example, with only
   * wrScheme and users set, two fields are visited and onEnd gets 2. albumId is not visited here.
   */
  override fun writeAssignedFieldTo(cb: DynamicFieldVisitor) {
    val ts = System.currentTimeMillis()
    cb.onStart()
    var num = 0
    if (setterBitSet.get(0)) {
      num++
      cb.visitField(this, "wrScheme", "wrScheme", this._wrScheme, String::class.java)
    }
    if (setterBitSet.get(1)) {
      num++
      cb.visitField(this, "wrButtonText", "wrButtonText", this._wrButtonText, String::class.java)
    }
    if (setterBitSet.get(2)) {
      num++
      cb.visitField(this, "albumList", "albumList", this._albumList, List::class.java)
    }
    if (setterBitSet.get(3)) {
      num++
      cb.visitField(this, "users", "users", this._users, List::class.java)
    }
    cb.onEnd(num)
    ProtoStats.record("com.tencent.wehear.api.proto.KvAlbumRelated", "writeAssignedFieldTo", System.currentTimeMillis() - ts)
  }
}
