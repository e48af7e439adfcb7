/*
 * Holds a user's account settings as an entity whose properties load lazily: each getter pulls its
 * value once from a dynamic reader given through setDynamicReader, unless its setter has already
 * run. Both bit sets share one index per property, one marking explicit assignment and one marking
 * that the reader was already asked. eachField writes all eight backing values to an EntityWriter,
 * while writeAssignedFieldTo and isAssigned see only properties whose setter ran, so a value
 * loaded through a getter never counts as assigned.
 */
package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.EntityPropertyReader
import app.data2.EntityWriter
import java.util.BitSet

@JsonClass(generateAdapter = true)
public class AccountSetting : DynamicEntityWithAutoRead {
  private var synckeyValue: Long = 0L

  private var closeRecommendValue: Boolean = false

  private var bonusValue: Boolean = false

  private var userAgreementValue: Boolean = false

  /**
   * The only property that starts true rather than false or null.
   */
  private var skipAudioBeginEndValue: Boolean = true

  private var parentalControlValue: Boolean = false

  private var parentalControlPwdValue: String? = null

  private var allowPlayWithNoFocusValue: Boolean = false

  // Each property reads lazily from the dynamic reader once, unless it was set explicitly first.
  public var synckey: Long
    get() {
      // Bit 0 is synckey in both bit sets. The getter sets only the getter bit, so a value read
      // here leaves isAssigned("synckey") false. With no reader yet, the backing value is returned
      // and the getter bit stays clear, so a reader attached later is still asked.
      val reader = dynamicReader
      if (reader != null && !setterBitSet.get(0) && !getterBitSet.get(0)) {
        getterBitSet.set(0)
        synckeyValue = reader.readLong(this, "synckey", "synckey", synckeyValue)
      }
      return synckeyValue
    }
    set(value) {
      // Setting the bit makes every later get skip the reader and puts synckey into
      // writeAssignedFieldTo.
      setterBitSet.set(0)
      synckeyValue = value
    }

  public var closeRecommend: Boolean
    get() {
      val reader = dynamicReader
      if (reader != null && !setterBitSet.get(1) && !getterBitSet.get(1)) {
        getterBitSet.set(1)
        closeRecommendValue = reader.readBoolean(this, "closeRecommend", "closeRecommend", closeRecommendValue)
      }
      return closeRecommendValue
    }
    set(value) {
      setterBitSet.set(1)
      closeRecommendValue = value
    }

  public var bonus: Boolean
    get() {
      val reader = dynamicReader
      if (reader != null && !setterBitSet.get(2) && !getterBitSet.get(2)) {
        getterBitSet.set(2)
        bonusValue = reader.readBoolean(this, "bonus", "bonus", bonusValue)
      }
      return bonusValue
    }
    set(value) {
      setterBitSet.set(2)
      bonusValue = value
    }

  public var userAgreement: Boolean
    get() {
      val reader = dynamicReader
      if (reader != null && !setterBitSet.get(3) && !getterBitSet.get(3)) {
        getterBitSet.set(3)
        userAgreementValue = reader.readBoolean(this, "userAgreement", "userAgreement", userAgreementValue)
      }
      return userAgreementValue
    }
    set(value) {
      setterBitSet.set(3)
      userAgreementValue = value
    }

  public var skipAudioBeginEnd: Boolean
    get() {
      val reader = dynamicReader
      if (reader != null && !setterBitSet.get(4) && !getterBitSet.get(4)) {
        getterBitSet.set(4)
        skipAudioBeginEndValue = reader.readBoolean(this, "skipAudioBeginEnd", "skipAudioBeginEnd", skipAudioBeginEndValue)
      }
      return skipAudioBeginEndValue
    }
    set(value) {
      setterBitSet.set(4)
      skipAudioBeginEndValue = value
    }

  public var parentalControl: Boolean
    get() {
      val reader = dynamicReader
      if (reader != null && !setterBitSet.get(5) && !getterBitSet.get(5)) {
        getterBitSet.set(5)
        parentalControlValue = reader.readBoolean(this, "parentalControl", "parentalControl", parentalControlValue)
      }
      return parentalControlValue
    }
    set(value) {
      setterBitSet.set(5)
      parentalControlValue = value
    }

  public var parentalControlPwd: String?
    get() {
      val reader = dynamicReader
      if (reader != null && !setterBitSet.get(6) && !getterBitSet.get(6)) {
        getterBitSet.set(6)
        // Unlike the other properties, no current value is passed, and a null from the reader
        // leaves the backing value as it was.
        val stored = reader.readString(this, "parentalControlPwd", "parentalControlPwd")
        if (stored != null) {
          parentalControlPwdValue = stored
        }
      }
      return parentalControlPwdValue
    }
    set(value) {
      setterBitSet.set(6)
      parentalControlPwdValue = value
    }

  public var allowPlayWithNoFocus: Boolean
    get() {
      val reader = dynamicReader
      if (reader != null && !setterBitSet.get(7) && !getterBitSet.get(7)) {
        getterBitSet.set(7)
        allowPlayWithNoFocusValue = reader.readBoolean(this, "allowPlayWithNoFocus", "allowPlayWithNoFocus", allowPlayWithNoFocusValue)
      }
      return allowPlayWithNoFocusValue
    }
    set(value) {
      setterBitSet.set(7)
      allowPlayWithNoFocusValue = value
    }

  /**
   * Index map shared by both bit sets: 0 synckey, 1 closeRecommend, 2 bonus, 3 userAgreement, 4
   * skipAudioBeginEnd, 5 parentalControl, 6 parentalControlPwd, 7 allowPlayWithNoFocus. This class
   * only sets bits, never clears them.
   */
  private val setterBitSet: BitSet = BitSet()

  /**
   * Ensures each getter consults the reader at most once per instance.
   */
  private val getterBitSet: BitSet = BitSet()

  // The default implementation still runs, but this entity always keys on "id".
  public override fun getPrimaryKey(): String {
    super.getPrimaryKey()
    return "id"
  }

  /**
   * Every instance reports the same key value, -1, whatever the super call returns.
   */
  public override fun getPrimaryKeyValue(): Long {
    super.getPrimaryKeyValue()
    return -1L
  }

  public override fun tableName(): String = super.tableName()

  /**
   * Stays null until setDynamicReader is called; while null, getters just return backing values.
   */
  private var dynamicReader: EntityPropertyReader? = null

  /**
   * Reads the backing fields directly, not through the getters, so a property not yet loaded from
   * the reader is written with its current backing value. The order here differs from
   * writeAssignedFieldTo.
   */
  public override fun eachField(writer: EntityWriter) {
    val currentTimeMillis = System.currentTimeMillis()
    writer.onStart()

    writer.putValue(this, "allowPlayWithNoFocus", "allowPlayWithNoFocus", this.allowPlayWithNoFocusValue, Boolean::class.java)
    writer.putValue(this, "closeRecommend", "closeRecommend", this.closeRecommendValue, Boolean::class.java)
    writer.putValue(this, "bonus", "bonus", this.bonusValue, Boolean::class.java)
    writer.putValue(this, "userAgreement", "userAgreement", this.userAgreementValue, Boolean::class.java)
    writer.putValue(this, "synckey", "synckey", this.synckeyValue, Long::class.java)
    writer.putValue(this, "parentalControl", "parentalControl", this.parentalControlValue, Boolean::class.java)
    writer.putValue(this, "parentalControlPwd", "parentalControlPwd", this.parentalControlPwdValue, String::class.java)
    writer.putValue(this, "skipAudioBeginEnd", "skipAudioBeginEnd", this.skipAudioBeginEndValue, Boolean::class.java)
    // The 8 passed here equals the number of putValue calls above.
    com.facebook.react.views.image.a_2.b(writer, 8, currentTimeMillis,
        "com.tencent.wehear.core.storage.entity.AccountSetting", "eachField", null)
  }

  /**
   * Checks only setter bits, so a lazily loaded or default value answers false, as does any
   * unknown field name.
   */
  public override fun isAssigned(fieldName: String): Boolean {
    if("allowPlayWithNoFocus" == fieldName) {
      return setterBitSet.get(7)
    }
    if("closeRecommend" == fieldName) {
      return setterBitSet.get(1)
    }
    if("bonus" == fieldName) {
      return setterBitSet.get(2)
    }
    if("userAgreement" == fieldName) {
      return setterBitSet.get(3)
    }
    if("synckey" == fieldName) {
      return setterBitSet.get(0)
    }
    if("parentalControl" == fieldName) {
      return setterBitSet.get(5)
    }
    if("parentalControlPwd" == fieldName) {
      return setterBitSet.get(6)
    }
    if("skipAudioBeginEnd" == fieldName) {
      return setterBitSet.get(4)
    }
    return false
  }

  /**
   * A new reader does not reset getterBitSet, so properties already read keep their values.
   */
  public override fun setDynamicReader(reader: EntityPropertyReader) {
    dynamicReader = reader
  }

  /**
   * Writes only explicitly set properties, in bit order 0 to 7, and reports how many went out. For
   * example, after setting synckey and bonus, two values are written and onVersionChange receives
   * 2. With nothing set, onStart still runs and onVersionChange gets 0.
   */
  public override fun writeAssignedFieldTo(writer: EntityWriter) {
    writer.onStart()
    var count: Int = 0

    if(setterBitSet.get(0)) {
      ++count
      writer.putValue(this, "synckey", "synckey", this.synckeyValue, Long::class.java)
    }
    if(setterBitSet.get(1)) {
      ++count
      writer.putValue(this, "closeRecommend", "closeRecommend", this.closeRecommendValue, Boolean::class.java)
    }
    if(setterBitSet.get(2)) {
      ++count
      writer.putValue(this, "bonus", "bonus", this.bonusValue, Boolean::class.java)
    }
    if(setterBitSet.get(3)) {
      ++count
      writer.putValue(this, "userAgreement", "userAgreement", this.userAgreementValue, Boolean::class.java)
    }
    if(setterBitSet.get(4)) {
      ++count
      writer.putValue(this, "skipAudioBeginEnd", "skipAudioBeginEnd", this.skipAudioBeginEndValue, Boolean::class.java)
    }
    if(setterBitSet.get(5)) {
      ++count
      writer.putValue(this, "parentalControl", "parentalControl", this.parentalControlValue, Boolean::class.java)
    }
    if(setterBitSet.get(6)) {
      ++count
      writer.putValue(this, "parentalControlPwd", "parentalControlPwd", this.parentalControlPwdValue, String::class.java)
    }
    if(setterBitSet.get(7)) {
      ++count
      writer.putValue(this, "allowPlayWithNoFocus", "allowPlayWithNoFocus", this.allowPlayWithNoFocusValue, Boolean::class.java)
    }
    writer.onVersionChange(count)
  }
}
