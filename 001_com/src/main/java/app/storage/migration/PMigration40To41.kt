/*
 * Copies every row of the old User table into JSON objects keyed by camelCase column names, drops
 * the table, and passes the objects to migrateUser on a coroutine in the login session's scope.
 * This runs only in the process whose type is named "main". The launched Job is kept in
 * migrationJob so that wait can suspend until the copy is written. Once a Job exists, later
 * migrate calls keep it and skip the query.
 */
package app.storage.migration

import android.database.Cursor
import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import app.central.AliasHolder
import app.getLogger2
import app.requireLoginSession
import content.base.AbstractSource
import app.db.adapter.migrateUser
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class PMigration40To41 : AbstractSource(40, 41) {
    /**
     * Stays null when the query fails or finds no rows, so wait then returns at once.
     */
    private var migrationJob: Job? = null

    override fun migrate(
        database: SupportSQLiteDatabase
    ) {
        if (AliasHolder.processType.name == "main") {
            Log.i("PMigration40To41", "migrate: called ${migrationJob == null}")
            // The elvis keeps an existing Job; otherwise the cursor feeds the let below, and a
            // failed query is logged and becomes null, so nothing else runs.
            migrationJob = migrationJob ?: (try {
                database.query("SELECT * FROM User")
            } catch (throwable: Throwable) {
                getLogger2().warn("HearSqlMigration", "migrate failed", throwable)
                null
            })
                ?.let { cursor ->
                    val beginTime = System.nanoTime()
                    val userList = mutableListOf<Map<String, JsonElement>>()
                    try {
                        getLogger2().info("HearSqlMigration", "migrateUser: select start")
                        if (cursor.moveToFirst()) {
                            // oldCols, newCols and mappers match by position: entry i reads stored
                            // column oldCols[i] with mappers[i] and puts it under key newCols[i].
                            // For example, is_follow = 1 becomes isFollow: 1, so a change to one
                            // array must be made in all three.
                            val oldCols = arrayOf(
                                "vid", "name", "avatar", "intro", "nick_name",
                                "remark_name", "is_follow", "is_follow_by", "is_v", "type", "as_author_name"
                            )
                            val newCols = arrayOf(
                                "vid", "name", "avatar", "intro", "nickName",
                                "remarkName", "isFollow", "isFollowBy", "isV", "type", "asAuthorName"
                            )
                            // Column positions are looked up once, before the row loop.
                            val indices = IntArray(oldCols.size) { cursor.getColumnIndex(oldCols[it]) }
                            // Each column is read into a JSON value matching its stored type
                            val mappers = arrayOf<(Cursor, Int) -> JsonElement>(
                                { c, i -> JsonPrimitive(c.getLong(i)) },
                                { c, i -> JsonPrimitive(c.getString(i)) },
                                { c, i -> JsonPrimitive(c.getString(i)) },
                                { c, i -> JsonPrimitive(c.getString(i)) },
                                { c, i -> JsonPrimitive(c.getString(i)) },
                                { c, i -> JsonPrimitive(c.getString(i)) },
                                { c, i -> JsonPrimitive(c.getInt(i)) },
                                { c, i -> JsonPrimitive(c.getInt(i)) },
                                { c, i -> JsonPrimitive(c.getInt(i)) },
                                { c, i -> JsonPrimitive(c.getInt(i)) },
                                { c, i -> JsonPrimitive(c.getString(i)) }
                            )
                            do {
                                // LinkedHashMap keeps keys in newCols order; the capacity is 22,
                                // twice the 11 columns.
                                val map = LinkedHashMap<String, JsonElement>(newCols.size * 2)
                                for (i in newCols.indices) {
                                    map[newCols[i]] = mappers[i](cursor, indices[i])
                                }
                                userList += map
                            } while (cursor.moveToNext())
                        }
                        getLogger2().info(
                            "HearSqlMigration",
                            "migrateUser: select end, ${userList.size}, cost ${System.nanoTime() - beginTime} ns"
                        )
                    } catch (throwable: Throwable) {
                        // A read error is only logged, and the rows gathered before it are still
                        // migrated below.
                        getLogger2().error("HearSqlMigration", "migrateUser: error in migration", throwable)
                    } finally {
                        // The drop runs whether or not reading succeeded, so once a cursor was
                        // obtained the table is gone and the rows live only in userList.
                        database.execSQL("DROP TABLE User")
                        try {
                            cursor.close()
                        } catch (ex: Throwable) {
                            getLogger2().error("HearSqlMigration", "migrateUser: close failed", ex)
                        }
                    }
                    if (userList.isNotEmpty()) {
                        val uList: Array<JsonObject> = Array(userList.size) { i -> JsonObject(userList[i]) }
                        // launch returns at once, so migrate ends before migrateUser runs; the
                        // returned Job becomes migrationJob.
                        requireLoginSession().launch {
                            migrateUser(uList)
                        }
                    } else {
                        getLogger2().info("HearSqlMigration", "migrateUser: insert ignored")
                        null
                    }
                }
        } else {
            Log.w("PMigration40To41", "migrate: not main process, may be wrong")
        }
    }

    override suspend fun wait() {
        Log.d("PMigration40To41", "wait: start ${migrationJob != null}")
        // Suspends until migrateUser finishes, or returns right away when no Job was launched.
        migrationJob?.join()
        Log.d("PMigration40To41", "wait: end")
    }

    override fun getTitle(): String = "User"
}
