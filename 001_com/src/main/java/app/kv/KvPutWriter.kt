/*
 * Entity writer that queues each field as a put under its prefixed column key and commits the
 * batch in onVersionChange, clearing the caller's shared ok flag if the commit throws. Nothing
 * reaches LevelDB before that commit.
 */
package app.kv

import app.central.AppLoggers
import com.github.hf.leveldb.util.SimpleWriteBatch
import com.squareup.moshi.Moshi
import app.data2.EntityWriter
import app.data2.PersistableEntity
import org.koin.core.context.GlobalContext
import text.getFinalColumnKey
import kotlin.jvm.internal.Ref

class KvPutWriter(
    private val prefix: String,
    private val batch: SimpleWriteBatch,
    private val ok: Ref.BooleanRef
) : EntityWriter {
    override fun onStart() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> putValue(entity: PersistableEntity, namespace: String?, key: String, value: T, type: Class<T>) {
        val finalKey = getFinalColumnKey(prefix, key)
        // A null value deletes the column instead of storing it.
        if (value == null) {
            batch.del(finalKey.toByteArray())
            return
        }

        // Primitive classes are stored as their text, so an int 42 becomes the bytes of "42".
        if (type.isPrimitive) {
            batch.put(finalKey.toByteArray(), value.toString().toByteArray())
        } else if (type == String::class.java) {
            batch.put(finalKey.toByteArray(), (value as String).toByteArray())
        } else {
            // Any other type is serialized to JSON with the Moshi instance from the Koin global
            // context.
            val moshi = GlobalContext.get().get<Moshi>()
            val adapter = moshi.adapter(type)
            batch.put(finalKey.toByteArray(), adapter.toJson(value).toByteArray())
        }
    }

    override fun onVersionChange(version: Int) {
        try {
            batch.write()
        } catch (ex: Exception) {
            AppLoggers.logger().e("LevelDB", "KV batch write error: ", ex)
            ok.element = false
        }
    }
}
