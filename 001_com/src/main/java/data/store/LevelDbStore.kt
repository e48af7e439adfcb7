/*
 * Wraps a native LevelDB database opened in a namespace directory under path, storing string keys
 * and values as UTF-8 bytes. Every library exception, whether from opening, reading or writing, is
 * turned into a DataSourceException by mapError. Single deletes and grouped writes go through
 * BatchWriter batches built on the same db handle.
 */
package data.store

import com.github.hf.leveldb.LevelDB
import com.github.hf.leveldb.exception.LevelDBClosedException
import com.github.hf.leveldb.exception.LevelDBCorruptionException
import com.github.hf.leveldb.exception.LevelDBException
import com.github.hf.leveldb.exception.LevelDBIOException
import com.github.hf.leveldb.exception.LevelDBNotFoundException
import com.github.hf.leveldb.util.SimpleWriteBatch
import com.tencent.weread.ds.error.DataSourceException
import java.io.File

class LevelDbStore constructor(
  private val path: String,
  namespace: String,
  options: Options
) : Writer {
  private val db: LevelDB

  /** The directory the store's namespaces live in. */
  val sourceDirPath: String get() = path

  companion object {
    /**
     * This runs when the class is first initialized, so the native library is loaded before any
     * database is opened.
     */
    init {
      System.loadLibrary("leveldb-android")
    }

    /**
     * Reading it loads the native library first, as the companion's init runs before it.
     */
    val errorMapper: (LevelDBException) -> Throwable = ::mapError

    fun mapError(e: LevelDBException): Throwable {
      // Each known subclass gets its own code; for example, LevelDBNotFoundException becomes
      // 10021. Any other LevelDBException gets 10017, and a null message becomes an empty string.
      val code = when (e) {
        is LevelDBClosedException -> 10018
        is LevelDBCorruptionException -> 10019
        is LevelDBIOException -> 10020
        is LevelDBNotFoundException -> 10021
        else -> 10017
      }
      return DataSourceException(code, e.message ?: "", e)
    }
  }

  init {
    try {
      // For example, path /data/db and namespace books give /data/db/books.
      val nsPath = "$path${File.separator}$namespace"
      val configure = LevelDB.configure().createIfMissing(options.createIfNotExists).writeBufferSize(options.writeBufferSize)
      db = try {
        LevelDB.open(nsPath, configure)
      } catch (e: LevelDBIOException) {
        // An IO error with no message or not matching the stale-lock case is rethrown, as is a
        // failed retry; the outer catch then maps it.
        val message = e.message ?: throw e
        val lockFile = File(nsPath, "LOCK")
        // a stale lock file is removed once and the open is retried
        val reopenedDb = if (message.contains("Try again") && lockFile.exists()) {
          lockFile.delete()
          LevelDB.open(nsPath, configure)
        } else null
        reopenedDb ?: throw e
      }
    } catch (e: LevelDBException) {
      throw mapError(e)
    }
  }

  override fun put(key: Key, value: String) {
    try {
      db.put(key.value.toByteArray(), value.toByteArray())
    } catch (e: LevelDBException) {
      throw mapError(e)
    }
  }

  fun createWriteBatch(): BatchWriter {
    return BatchWriter(SimpleWriteBatch(db))
  }

  fun get(key: Key, readOptions: ReadOptions? = null): String? {
    return try {
      val data = db.get(key.value.toByteArray(), null)
      // Gives null when the key is absent.
      data?.toString(Charsets.UTF_8)
    } catch (e: LevelDBException) {
      throw mapError(e)
    }
  }

  /** Goes through a one-entry batch; errors come out through mapError as for writes. */
  fun delete(key: Key) {
    createWriteBatch().apply { delete(key) }.write()
  }

  fun readString(key: Key, readOptions: ReadOptions? = null): String? = get(key, readOptions)
}
