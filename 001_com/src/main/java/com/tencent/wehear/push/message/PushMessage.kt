/*
 * Holds one decoded push payload: at most one of each component (aps, upgrade, follow, scheme),
 * plus the numbers vid, x and seq. Every setter records the assignment in a bit set, so the class
 * can tell a field set to its default apart from one never set. eachField hands all seven fields
 * to an EntityWriter. writeAssignedFieldTo hands over only the recorded fields and reports how
 * many it wrote, and isAssigned answers the same question for a single field name.
 */
package com.tencent.wehear.push.message

import app.data2.EntityWriter
import app.data2.PersistableEntity
import java.util.BitSet

class PushMessage : PersistableEntity {

  /**
   * One bit per property: aps 0, upgrade 1, follow 2, scheme 3, vid 4, x 5, seq 6. The setters set
   * these bits and nothing in this class clears them.
   */
  private val __setterBitSet__ = BitSet()

  var aps: Aps? = null
    set(value) {
      __setterBitSet__.set(0)
      field = value
    }

  var upgrade: Upgrade? = null
    set(value) {
      __setterBitSet__.set(1)
      field = value
    }

  var follow: Follow? = null
    set(value) {
      __setterBitSet__.set(2)
      field = value
    }

  var scheme: Scheme? = null
    set(value) {
      __setterBitSet__.set(3)
      field = value
    }

  var vid = 0L
    set(value) {
      __setterBitSet__.set(4)
      field = value
    }

  var x = 0L
    set(value) {
      __setterBitSet__.set(5)
      field = value
    }

  var seq = 0
    set(value) {
      __setterBitSet__.set(6)
      field = value
    }

  /**
   * Writes all seven fields whether assigned or not, in the order vid, upgrade, scheme, aps, x,
   * follow, seq. It then passes the writer, that count of seven and the start time to a_2.b.
   */
  override fun eachField(writer: EntityWriter) {
    val beganMs = System.currentTimeMillis()
    writer.onStart()
    val `$v` = vid
    writer.putValue(this, "vid", "vid", java.lang.Long.valueOf(`$v`), Long::class.java)
    writer.putValue(this, "upgrade", "upgrade", upgrade, Upgrade::class.java)
    writer.putValue(this, "scheme", "scheme", scheme, Scheme::class.java)
    writer.putValue(this, "aps", "aps", aps, Aps::class.java)
    val `$x` = x
    writer.putValue(this, "x", "x", java.lang.Long.valueOf(`$x`), Long::class.java)
    writer.putValue(this, "follow", "follow", follow, Follow::class.java)
    val `$seq` = seq
    writer.putValue(this, "seq", "seq", Integer.valueOf(`$seq`), Int::class.java)
    // 7 is the number of fields written above
    com.facebook.react.views.image.a_2.b(
        writer,
        7,
        beganMs,
        "com.tencent.wehear.push.message.PushMessage",
        "eachField",
        null
    )
  }

  /**
   * Assigning a default still counts, so after vid = 0 this returns true for "vid". A null or
   * unrecognised name returns false.
   */
  fun isAssigned(field: String?): Boolean {
    if ("vid" == field) {
      return __setterBitSet__.get(4)
    }
    if ("upgrade" == field) {
      return __setterBitSet__.get(1)
    }
    if ("scheme" == field) {
      return __setterBitSet__.get(3)
    }
    if ("aps" == field) {
      return __setterBitSet__.get(0)
    }
    if ("x" == field) {
      return __setterBitSet__.get(5)
    }
    if ("follow" == field) {
      return __setterBitSet__.get(2)
    }
    return if ("seq" == field) {
      __setterBitSet__.get(6)
    } else false
  }

  /**
   * Example: if only aps and seq were set, aps and then seq are written and onVersionChange
   * receives 2.
   */
  override fun writeAssignedFieldTo(writer: EntityWriter) {
    var pickedCount = 0
    writer.onStart()
    if (__setterBitSet__.get(0)) {
      pickedCount++
      writer.putValue(this, "aps", "aps", aps, Aps::class.java)
    }
    if (__setterBitSet__.get(1)) {
      pickedCount++
      writer.putValue(this, "upgrade", "upgrade", upgrade, Upgrade::class.java)
    }
    if (__setterBitSet__.get(2)) {
      pickedCount++
      writer.putValue(this, "follow", "follow", follow, Follow::class.java)
    }
    if (__setterBitSet__.get(3)) {
      pickedCount++
      writer.putValue(this, "scheme", "scheme", scheme, Scheme::class.java)
    }
    if (__setterBitSet__.get(4)) {
      pickedCount++
      val `$v` = vid
      writer.putValue(this, "vid", "vid", java.lang.Long.valueOf(`$v`), Long::class.java)
    }
    if (__setterBitSet__.get(5)) {
      pickedCount++
      val `$x` = x
      writer.putValue(this, "x", "x", java.lang.Long.valueOf(`$x`), Long::class.java)
    }
    if (__setterBitSet__.get(6)) {
      pickedCount++
      val `$seq` = seq
      writer.putValue(this, "seq", "seq", Integer.valueOf(`$seq`), Int::class.java)
    }
    writer.onVersionChange(pickedCount)
  }
}
