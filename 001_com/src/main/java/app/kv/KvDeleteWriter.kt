/*
 * Entity writer that queues a delete of each field's prefixed column key in a LevelDB batch, then
 * commits the batch in onVersionChange. A failed commit is logged and clears the ok flag shared
 * with the caller.
 */
package app.kv

import app.central.AppLoggers
import app.central.Logger2
import com.github.hf.leveldb.util.SimpleWriteBatch
import app.di.ServiceKeys
import app.data2.EntityWriter
import app.data2.PersistableEntity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import text.getFinalColumnKey
import kotlin.jvm.internal.Ref

class KvDeleteWriter(
    private val prefix: String,
    private val batch: SimpleWriteBatch,
    private val ok: Ref.BooleanRef
) : EntityWriter, KoinComponent {
    override fun onStart() {

    }

    /**
     * Value and type are ignored; only the key built from prefix and field name is deleted.
     */
    override fun <T> putValue(entity: PersistableEntity, namespace: String?, key: String, value: T, type: Class<T>) {
        val finalKey = getFinalColumnKey(prefix, key)
        batch.del(finalKey.toByteArray())
    }

    override fun onVersionChange(version: Int) {
        try {
            batch.write()
        } catch (ex: Exception) {
            AppLoggers.logger().e("LevelDB", "KV batch delete error: ", ex)
            ok.element = false
        }
    }

    private val service: Logger2 by inject(ServiceKeys.common)
}
