/*
 * Writes a PersistableEntity into a Room database as an upsert inside one transaction. writeEntity
 * opens the transaction and passes a ContentValuesWriter to the entity. The writer buffers column
 * values through putValue, clears them in onStart, and writes the row in onVersionChange. Types
 * with no direct ContentValues mapping are turned into JSON by a Moshi instance injected through
 * Koin.
 */
package of

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.moshi.Moshi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.data2.EntityWriter
import app.data2.PersistableEntity

object RoomEntityWriter : KoinComponent {
    class ContentValuesWriter(
        private val entity: PersistableEntity,
        private val executor: SupportSQLiteDatabase
    ) : EntityWriter {
        @JvmField
        val values = ContentValues()

        override fun <T> putValue(
            entity: PersistableEntity,
            propertyName: String,
            columnName: String,
            value: T,
            type: Class<T>
        ) {
            // Only primitive classes match these checks, so boxed classes such as
            // java.lang.Integer go to the Moshi branch. Booleans become the strings "1" or "0",
            // and null counts as false.
            if (type == Boolean::class.javaPrimitiveType) {
                values.put(
                    columnName, if ((value as? Boolean) == true) {
                        "1"
                    } else {
                        "0"
                    }
                )
            } else if (type == Int::class.javaPrimitiveType) {
                values.put(columnName, value as? Int)
            } else if (type == Long::class.javaPrimitiveType) {
                values.put(columnName, value as? Long)
            } else if (type == Short::class.javaPrimitiveType) {
                values.put(columnName, value as? Short)
            } else if (type == Byte::class.javaPrimitiveType) {
                values.put(columnName, value as? Byte)
            } else if (type == Double::class.javaPrimitiveType) {
                values.put(columnName, value as? Double)
            } else if (type == String::class.java) {
                values.put(columnName, value as? String)
            } else if (type == ByteArray::class.java) {
                values.put(columnName, value as? ByteArray)
            } else {
                // The adapter is looked up on each call; nullSafe writes a null value as JSON null
                // instead of throwing.
                val adapter = moshiLazy.value.adapter(type)
                values.put(columnName, adapter.nullSafe().toJson(value))
            }
        }

        override fun onStart() {
            values.clear()
        }

        // 先尝试插入, 主键已存在时改为按主键更新
        override fun onVersionChange(oldVersion: Int) {
            // Adds the primary key when no putValue call supplied it, so both the insert and the
            // update's WHERE clause can find the row.
            if (!values.containsKey(entity.primaryKey)) {
                values.put(entity.primaryKey, entity.primaryKeyValue)
            }
            // With CONFLICT_IGNORE, insert returns -1 instead of throwing when the key already
            // exists, and the update then overwrites that row by primary key.
            if (executor.insert(
                    entity.tableName(),
                    SQLiteDatabase.CONFLICT_IGNORE,
                    values
                ) == -1L
            ) {
                executor.update(
                    entity.tableName(),
                    SQLiteDatabase.CONFLICT_IGNORE,
                    values,
                    entity.primaryKey + " = ?",
                    arrayOf(entity.primaryKeyValue)
                )
            }
        }
    }

    private val moshiLazy: Lazy<Moshi> = inject()

    fun writeEntity(
        database: RoomDatabase,
        entity: PersistableEntity
    ) {
        val executor = database.openHelper.writableDatabase
        executor.beginTransaction()
        // If writing throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // everything written.
        try {
            val writer = ContentValuesWriter(entity, executor)
            entity.writeAssignedFieldTo(writer)
            executor.setTransactionSuccessful()
        } finally {
            executor.endTransaction()
        }
    }
}
