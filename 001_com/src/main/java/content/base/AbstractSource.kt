package content.base

import androidx.room.migration.Migration

abstract class AbstractSource(width: Int, height: Int): Migration(width, height) {

    /**
     * Subclasses load their content here, and the load may suspend.
     */
    abstract suspend fun wait()

    /** Waits for what migrate started (the name callers use). */
    suspend fun fetchData() = wait()

    /** The table this migration moves, as getTitle gives it. */
    val name: String get() = getTitle()

    abstract fun getTitle(): String
}
