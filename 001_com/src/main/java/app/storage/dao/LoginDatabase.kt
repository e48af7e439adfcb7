package app.storage.dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.cache.getAppScope
import app.di.ServiceKeys
import com.tencent.wehear.core.storage.entity.AlbumPlayRecord

/** The Room database of the signed-in account, which these DAOs' tables live in. */
internal fun loginDatabase(): RoomDatabase = getAppScope().get(ServiceKeys.loginScopeRoomDatabase)

internal fun RoomDatabase.writable(): SupportSQLiteDatabase = openHelper.writableDatabase

/** Rows of album_play_record that the query selects with all its columns. */
internal fun RoomDatabase.playRecords(sql: String, vararg args: Any?): List<AlbumPlayRecord> =
    writable().query(sql, args).use { cursor ->
        val result = ArrayList<AlbumPlayRecord>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(cursor.toPlayRecord())
        }
        result
    }

internal fun RoomDatabase.strings(sql: String, vararg args: Any?): List<String> =
    writable().query(sql, args).use { cursor ->
        val result = ArrayList<String>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(cursor.getString(0))
        }
        result
    }

private fun Cursor.toPlayRecord(): AlbumPlayRecord = AlbumPlayRecord(
    getString(getColumnIndexOrThrow("album_id")),
    getString(getColumnIndexOrThrow("track_id")),
    getLong(getColumnIndexOrThrow("duration")),
    getLong(getColumnIndexOrThrow("elapsed_time")),
    getLong(getColumnIndexOrThrow("update_time")),
    getInt(getColumnIndexOrThrow("range_start")),
    getInt(getColumnIndexOrThrow("range_end")),
    getLong(getColumnIndexOrThrow("type")),
    getInt(getColumnIndexOrThrow("play_end")) != 0,
    getString(getColumnIndexOrThrow("data_source")) ?: ""
).also { it.id = getLong(getColumnIndexOrThrow("id")) }
