package com.tencent.wehear.storage.levelDb

import android.app.Application
import com.github.hf.leveldb.LevelDB
import com.github.hf.leveldb.exception.LevelDBIOException
import app.central.AppConfig
import app.central.AccountManager
import app.central.AppLoggers
import scopes.AppScopes
import com.tencent.wehear.core.report.LogCollect
import app.activity.LogTagOwner
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object LevelDBHolder : KoinComponent, LogTagOwner {
  private val dirLazy: Lazy<File> = lazy {
    File((get<Application>()).filesDir, "kv").apply {
      if (!exists()) {
        mkdir()
      }
    }
  }

  @Volatile
  private var cachedDb: LevelDB? = null

  @Volatile
  private var userId: Long? = -1

  // Module code of a database error in the error report, the same one app.kv.LevelDbHolder reports.
  private const val DB_ERROR_MODULE = 9

  // Debug builds use plain file names; other builds put the flavour in the name.
  private fun dbFileName(suffix: String): String {
    val config = get<AppConfig>()
    return if (config.isDebug) "leveldb-$suffix.db" else "leveldb-${config.flavorId}-$suffix.db"
  }

  private val globalDbLazy: Lazy<LevelDB> = lazy { openDatabase(dbFileName("global")) }

  private fun openDatabase(dbName: String): LevelDB {
    val dbPath = File(getKvDir(), dbName).absolutePath
    try {
      return LevelDB.open(dbPath, LevelDB.configure().createIfMissing(true))
    } catch (e: Throwable) {
      LogCollect.logError(DB_ERROR_MODULE, "leveDb", "openFailed", 1L, e.message.toString())
      if (e is LevelDBIOException) {
        // The lock is held elsewhere. The LOCK file is deleted and the open retried exactly once.
        // Without a LOCK file, or if the retry fails, the original exception is rethrown.
        if (e.message?.contains("Try again") == true) {
          // drop the LOCK file and retry once
          try {
            val lockFile = File(dbPath, "LOCK")
            if (!lockFile.exists()) {
              throw e
            }
            lockFile.delete()
            return LevelDB.open(dbPath, LevelDB.configure().createIfMissing(true))
          } catch (ee: Throwable) {
            LogCollect.logError(DB_ERROR_MODULE, "leveDb", "openFailed", 2L, e.message.toString())
            throw e
          }
        }
      }
      throw e
    }
  }

  fun closePersonalDb() {
    // The handle is detached at once under the holder lock, so a later of(true) sees null and opens
    // a fresh one that the close below can't reach. Closing happens outside the lock, on IO.
    val db = synchronized(LevelDBHolder) {
      val oldDb = cachedDb
      cachedDb = null
      userId = null
      oldDb
    }
    AppScopes.global.launch(Dispatchers.IO) {
      db?.close()
    }
  }

  @Synchronized
  fun of(create: Boolean): LevelDB {
    // create = false always returns the shared global database, whether or not anyone is logged
    // in.
    if (!create) {
      return getGlobalDb()
    }

    // With no user, -1 is used. Debug builds fail fast. Other builds continue and open a file such
    // as "leveldb-<variant>--1.db".
    val currentUserId = (get<AccountManager>()).currentUserId() ?: -1L
    if (currentUserId == -1L) {
      if ((get<AppConfig>()).isDebug) {
        throw RuntimeException("DBHolder create without login")
      } else {
        AppLoggers.instance().d(TAG, "DBHolder create without login")
      }
    }

    // The database is reopened when the user changed or after closePersonalDb. The old handle is
    // closed asynchronously so this call does not wait on it.
    if (userId != currentUserId || cachedDb == null) {
      userId = currentUserId
      val oldDb = cachedDb
      cachedDb = null
      if (oldDb != null) {
        AppScopes.global.launch(Dispatchers.IO) {
          oldDb.close()
        }
      }
      cachedDb = openDatabase(dbFileName("$currentUserId"))
    }
    return cachedDb!!
  }

  private fun getGlobalDb(): LevelDB {
    return globalDbLazy.value
  }

  private fun getKvDir(): File {
    return dirLazy.value
  }

}
