/*
 * Opens one named LevelDB file lazily, at most once per holder, and yields null when opening
 * fails. One recovery path exists: an IO error mentioning "Try again" triggers deleting the LOCK
 * file and a single retry.
 */
package app.kv

import android.util.Log
import app.central.AliasHolder
import com.github.hf.leveldb.LevelDB
import com.github.hf.leveldb.exception.LevelDBIOException
import com.tencent.wehear.core.report.LogCollect
import data.store.LevelDbStore
import java.io.File

class LevelDbHolder(private val name: String, private val kvDir: File) {
    val database: Lazy<LevelDB?> = lazy {
        Log.i("leveldb", LevelDbStore.errorMapper.toString())
        // The main process uses "leveldb-<name>.db"; another process adds its alias, e.g. name
        // "user" with alias "push" gives "leveldb-push-user.db".
        val dbFileName = when (AliasHolder.processType.alias) {
            "main" -> "leveldb-${name}.db"
            else -> "leveldb-${AliasHolder.processType.alias}-${name}.db"
        }.let {
            File(kvDir, it).absolutePath
        }
        // Stays null unless an open succeeds, so callers must handle a missing database.
        var levelDb: LevelDB? = null
        try {
            levelDb = LevelDB.open(dbFileName, LevelDB.configure().createIfMissing(true))
        } catch (error: Throwable) {
            LogCollect.logError(9, "leveDb", "openFailed", 1L, error.message.toString())
            // Other errors, or IO errors without that text, leave the result null with no retry.
            if (error is LevelDBIOException) {
                if (error.message?.contains("Try again") == true) {
                    // On a lock error, delete the LOCK file and try opening once more
                    try {
                        // LOCK is looked up inside the database path, which LevelDB treats as a
                        // directory.
                        val file = File(dbFileName, "LOCK")
                        if (file.exists()) {
                            file.delete()
                            levelDb = LevelDB.open(dbFileName, LevelDB.configure().createIfMissing(true))
                        } else {
                            // With no LOCK file there is nothing to clear, so the catch below just
                            // logs.
                            throw error
                        }
                    } catch (e: Throwable) {
                        LogCollect.logError(9, "leveDb", "openFailed", 2L, error.message.toString())
                    }
                }
            }
        }
        levelDb
    }
}
