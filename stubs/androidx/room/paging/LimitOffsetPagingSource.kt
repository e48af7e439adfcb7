// Stand-in for androidx.room:room-paging's LimitOffsetPagingSource, which is not served for Room 2.4:
// pages a Room query with LIMIT/OFFSET and invalidates itself when one of the watched tables changes.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlin.math.max

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, Value>() {

    private val observer = object : InvalidationTracker.Observer(arrayOf(*tables)) {
        override fun onInvalidated(tables: Set<String>) {
            invalidate()
        }
    }

    private val observing = AtomicBoolean(false)

    /** Turns the rows of one page into items; the cursor is closed by the caller. */
    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override val jumpingSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> =
        withContext(db.queryExecutor.asCoroutineDispatcher()) {
            if (observing.compareAndSet(false, true)) {
                db.invalidationTracker.addWeakObserver(observer)
            }
            val total = countRows()
            val key = params.key ?: 0
            val offset: Int
            val limit: Int
            when (params) {
                is LoadParams.Prepend -> {
                    // Key is the first position already loaded; take the page just before it.
                    limit = minOf(params.loadSize, key)
                    offset = key - limit
                }
                is LoadParams.Append -> {
                    offset = key
                    limit = params.loadSize
                }
                is LoadParams.Refresh -> {
                    // A key past the end (rows were deleted) falls back to the last page.
                    offset = if (key >= total) max(0, total - params.loadSize) else key
                    limit = params.loadSize
                }
            }
            val rows = queryRows(limit, offset)
            if (invalid) {
                LoadResult.Invalid()
            } else {
                val end = offset + rows.size
                LoadResult.Page(
                    data = rows,
                    prevKey = if (offset <= 0 || rows.isEmpty()) null else offset,
                    nextKey = if (rows.isEmpty() || end >= total) null else end,
                    itemsBefore = offset,
                    itemsAfter = max(0, total - end),
                )
            }
        }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? {
        val anchor = state.anchorPosition ?: return null
        return max(0, anchor - state.config.initialLoadSize / 2)
    }

    private fun countRows(): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )", sourceQuery.argCount)
        query.copyArgumentsFrom(sourceQuery)
        try {
            db.query(query).use { cursor ->
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
        } finally {
            query.release()
        }
    }

    private fun queryRows(limit: Int, offset: Int): List<Value> {
        val argCount = sourceQuery.argCount
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", argCount + 2)
        query.copyArgumentsFrom(sourceQuery)
        query.bindLong(argCount + 1, limit.toLong())
        query.bindLong(argCount + 2, offset.toLong())
        try {
            db.query(query).use { cursor ->
                return convertRows(cursor)
            }
        } finally {
            query.release()
        }
    }
}
