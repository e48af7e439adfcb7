package data.store

import com.github.hf.leveldb.exception.LevelDBException
import com.github.hf.leveldb.util.SimpleWriteBatch

class BatchWriter(
  private val batch: SimpleWriteBatch
) : Writer {
  /** The underlying LevelDB batch, for entries whose keys are raw bytes. */
  val writeBatch: SimpleWriteBatch get() = batch

  /**
   * Nothing staged by put or delete reaches the database until this runs. LevelDB errors come out
   * through LevelDbStore.mapError.
   */
  fun write(sync: Boolean = false) = try {
    batch.write(sync)
  } catch (e: LevelDBException) {
    throw LevelDbStore.mapError(e)
  }

  /** [write] without a sync. */
  fun commit() = write()

  override fun put(key: Key, value: String) {
    val keyBytes = key.value.toByteArray()
    val valueBytes = value.toByteArray()
    batch.put(keyBytes, valueBytes)
  }

  fun delete(key: Key) {
    val keyBytes = key.value.toByteArray()
    batch.del(keyBytes)
  }
}
