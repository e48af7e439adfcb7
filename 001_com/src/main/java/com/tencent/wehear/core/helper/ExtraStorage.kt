package com.tencent.wehear.core.helper

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.moshi.Moshi
import com.tencent.wehear.api.proto.TrackInfoExtraNet
import com.tencent.wehear.core.storage.entity.AlbumExtra
import com.tencent.wehear.core.storage.entity.TrackExtra

/**
 * Extra data of tracks and albums, kept field by field in the account's database (table
 * entity_extra), so a save that sets only some fields leaves the other stored fields as they were.
 * Values are stored as JSON.
 */
object ExtraStorage {
    const val TRACK = "TrackExtra"
    const val ALBUM = "AlbumExtra"

    private const val TABLE = "entity_extra"
    private val moshi = Moshi.Builder().build()
    private val valueAdapter = moshi.adapter(Any::class.java)

    /** Writes the fields assigned on extra, under extra.id. */
    fun save(room: RoomDatabase, extra: TrackExtra) =
        write(room, TRACK, extra.id, fieldsOf(extra, TrackExtra::class.java).filterKeys { extra.isAssigned(it) })

    /**
     * AlbumExtra does not record which fields were set, so the fields that differ from a new
     * AlbumExtra are written, under extra.id.
     */
    fun save(room: RoomDatabase, extra: AlbumExtra) {
        val defaults = fieldsOf(AlbumExtra(), AlbumExtra::class.java)
        write(room, ALBUM, extra.id, fieldsOf(extra, AlbumExtra::class.java).filter { (name, value) -> defaults[name] != value })
    }

    /** The track extra of a track info response, under extra.id. */
    fun save(room: RoomDatabase, extra: TrackInfoExtraNet) =
        write(room, TRACK, extra.id, fieldsOf(extra, TrackInfoExtraNet::class.java))

    /** Writes one field; value is stored as JSON. */
    fun put(room: RoomDatabase, table: String, id: Long, field: String, value: Any?) =
        write(room, table, id, mapOf(field to value))

    /** The stored value of one field as read from JSON (numbers come back as Double); null when never saved. */
    fun read(room: RoomDatabase, table: String, id: Long, field: String): Any? {
        val cursor = database(room).query(
            "SELECT value FROM $TABLE WHERE tbl = ? AND id = ? AND field = ?",
            arrayOf<Any?>(table, id, field)
        )
        val json = cursor.use { if (it.moveToFirst()) it.getString(0) else null } ?: return null
        return valueAdapter.fromJson(json)
    }

    /** The album extra saved under id, its stored fields read back as one AlbumExtra; null when none was saved. */
    fun readAlbumExtra(room: RoomDatabase, id: Long): AlbumExtra? {
        val cursor = database(room).query("SELECT field, value FROM $TABLE WHERE tbl = ? AND id = ?", arrayOf<Any?>(ALBUM, id))
        val fields = cursor.use { generateSequence { if (it.moveToNext()) it.getString(0) to valueAdapter.fromJson(it.getString(1)) else null }.toMap() }
        return if (fields.isEmpty()) null else moshi.adapter(AlbumExtra::class.java).fromJsonValue(fields + ("id" to id))
    }

    private fun <T> fieldsOf(value: T, type: Class<T>): Map<String, Any?> {
        val json = moshi.adapter(type).toJsonValue(value) as? Map<*, *> ?: return emptyMap()
        return json.entries.associate { it.key.toString() to it.value }
    }

    private fun write(room: RoomDatabase, table: String, id: Long, fields: Map<String, Any?>) {
        val values = fields.filterKeys { it != "id" }
        if (values.isEmpty()) {
            return
        }
        val db = database(room)
        db.beginTransaction()
        try {
            for ((field, value) in values) {
                db.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                    put("tbl", table)
                    put("id", id)
                    put("field", field)
                    put("value", valueAdapter.toJson(value))
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun database(room: RoomDatabase): SupportSQLiteDatabase =
        room.openHelper.writableDatabase.also {
            it.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (tbl TEXT NOT NULL, id INTEGER NOT NULL, field TEXT NOT NULL, value TEXT, PRIMARY KEY(tbl, id, field))")
        }
}
