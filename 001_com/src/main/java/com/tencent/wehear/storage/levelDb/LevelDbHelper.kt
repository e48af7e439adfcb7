/*
 * Moves DynamicEntity fields between entities and LevelDB, picking the per-user or global database
 * through LevelDBHolder.of(personal). Each field lives under the entity's row-key prefix plus the
 * field key, as UTF-8 bytes. Both save methods queue operations in a SimpleWriteBatch from inside
 * the entity's visitor callbacks and commit them in onVersionChange; a failed commit is logged and
 * turns the returned flag false.
 */
package com.tencent.wehear.storage.levelDb

import com.github.hf.leveldb.exception.LevelDBException
import com.github.hf.leveldb.util.SimpleWriteBatch
import com.squareup.moshi.Moshi
import app.central.Logger2
import app.di.ServiceKeys
import app.util2.CommonUtils
import app.activity.LogTagOwner
import com.tencent.wehear.proto.DynamicEntity
import com.tencent.wehear.proto.DynamicFieldVisitor
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

object LevelDbHelper : LogTagOwner, KoinComponent {
  /**
   * Synchronized lazy, so Moshi is resolved from Koin once even when saves run on several threads.
   */
  private val moshiLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<Moshi>() }
  fun getMoshi(): Moshi = moshiLazy.value

  private val centralLazy: Lazy<Logger2> = inject(ServiceKeys.common, LazyThreadSafetyMode.SYNCHRONIZED)
  fun getCentral(): Logger2 = centralLazy.value

  /**
   * Each visited field's key is queued for deletion and nothing is put, so a successful commit
   * removes those entries from the chosen database.
   */
  fun saveEntity(entity: DynamicEntity, personal: Boolean): Boolean {
    val db = LevelDBHolder.of(personal)
    val batch = SimpleWriteBatch(db)
    val prefix = CommonUtils.buildRowKey(entity)
    var success = true
    entity.eachField(object : DynamicFieldVisitor, KoinComponent {
      val central: Logger2 by inject(ServiceKeys.common)


      override fun <F> putValue(entity: DynamicEntity, tableName: String, key: String, fieldValue: F?, type: Class<F>) {
        val fieldKey = prefix + key
        val keyData = fieldKey.toByteArray(Charsets.UTF_8)
        batch.del(keyData)
      }

      override fun onStart() {

      }

      // All queued deletes are committed together in this single batch write, so nothing reaches
      // the database unless the entity ends its pass (onEnd/onVersionChange).
      override fun onVersionChange(size: Int) {
        try {
          batch.write()
        } catch (e: Exception) {
          central.e(TAG, "KV batch delete error: ", e)
          success = false
        }
      }
    })
    // success changes only inside onVersionChange, so it stays true when that callback is not
    // reached.
    return success
  }

  fun saveAssignedFields(entity: DynamicEntity, personal: Boolean): Boolean {
    val db = LevelDBHolder.of(personal)
    val batch = SimpleWriteBatch(db)
    val prefix = CommonUtils.buildRowKey(entity)
    var success = true
    entity.writeAssignedFieldTo(object : DynamicFieldVisitor {
      override fun <F> putValue(entity: DynamicEntity, tableName: String, key: String, fieldValue: F?, type: Class<F>) {
        val fieldKey = prefix + key
        val keyData = fieldKey.toByteArray(Charsets.UTF_8)
        // Encoding follows the declared type: a null value deletes the key; a primitive class
        // (Long::class.java is the primitive long) stores its toString, so 42 becomes the bytes
        // "42"; a String is stored as-is; any other type goes through a Moshi adapter as JSON.
        if (fieldValue == null) {
          batch.del(keyData)
        } else if (type.isPrimitive) {
          // primitive
          val data = fieldValue.toString().toByteArray(Charsets.UTF_8)
          batch.put(keyData, data)
        } else if (type == String::class.java) {
          val data = fieldValue.toString().toByteArray(Charsets.UTF_8)
          batch.put(keyData, data)
        } else {
          val adapter = getMoshi().adapter(type)
          val data = adapter.toJson(fieldValue).toByteArray(Charsets.UTF_8)
          batch.put(keyData, data)
        }
      }

      override fun onStart() {
      }

      override fun onVersionChange(size: Int) {
        try {
          batch.write()
        } catch (e: Exception) {
          getCentral().e(TAG, "KV batch write error: ", e)
          success = false
        }
      }
    })

    return success
  }

  /**
   * Looks up the given key as-is, without a row-key prefix, and decodes the bytes as UTF-8; a null
   * from db.get passes through as null.
   */
  @Throws(LevelDBException::class)
  fun getValue(key: String, personal: Boolean): String? {
    val db = LevelDBHolder.of(personal)
    return db.get(key.toByteArray(Charsets.UTF_8))?.toString(Charsets.UTF_8)
  }


}
