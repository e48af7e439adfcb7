package app.audio.connect

import androidx.room.RoomDatabase

/**
 * A version of {@link RoomDatabase#runInTransaction(Callable)} that supports a suspend-able
 * transaction block.
 */
suspend fun<T> RoomDatabase.runInTransaction2(block: suspend () -> T) : T {
    beginTransaction()
    assertNotMainThread()
    try {
        val result = block()
        // This is reached only when block returns. An exception skips it, so endTransaction rolls
        // back.
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}
