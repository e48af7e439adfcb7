/*
 * Presents one named LevelDB database under the app's files/kv directory as a DynamicEntityStore.
 * The first access reuses or registers a LevelDbHolder in KvStoreRegistry, so storages with the
 * same name in a process share one handle. Field writes go through a SimpleWriteBatch driven by
 * the entity's field-visiting callbacks, while reads attach a dynamic field reader or fetch raw
 * strings by key.
 */
package app.kv

import android.app.Application
import app.central.DynamicEntityStore
import com.github.hf.leveldb.LevelDB
import com.github.hf.leveldb.exception.LevelDBException
import com.github.hf.leveldb.util.SimpleWriteBatch
import com.tencent.wehear.storage.levelDb.LevelDbDynamicFieldReader
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.PersistableEntity
import app.util2.CommonUtils.Companion.buildRowKey
import org.koin.core.scope.Scope
import java.io.File
import kotlin.jvm.internal.Ref

class LevelDbStorage(private val application: Application, private val name: String) : DynamicEntityStore {
    
    private val kvDir = lazy {
        File(application.filesDir, "kv").also {
            if (!it.exists()) {
                // Creates only the single kv level, inside the app files directory.
                it.mkdir()
            }
        }
    }
    
    private val db: Lazy<LevelDB?> = lazy {
        // Holder creation is cheap because its database is opened lazily, so a race here opens
        // nothing twice.
        val holder = KvStoreRegistry.registry.getOrPut(name) {
            LevelDbHolder(name, kvDir.value)
        }
        holder.database.value
    }

    private val reader: Lazy<LevelDbDynamicFieldReader?> = lazy {
        // Null whenever the database failed to open.
        db.value?.let { LevelDbDynamicFieldReader(it) }
    }

    fun getDb(): LevelDB? {
        return db.value
    }

    override fun removeEntity(entity: PersistableEntity): Boolean {
        // An unopened database makes this return false without touching any data.
        val db = getDb() ?: return false

        val batch = SimpleWriteBatch(db)

        val rowKey = buildRowKey(entity)

        // Shared with the writer, which sets it false if the batch commit throws.
        val ok = Ref.BooleanRef()

        ok.element = true

        // Queues a put for each assigned field under the entity's row key.
        val writer = KvPutWriter(rowKey, batch, ok)

        entity.writeAssignedFieldTo(writer)

        return ok.element
    }

    override fun <T : DynamicEntityWithAutoRead> updateEntity(read: T): T {
        // Without a database the entity is returned unchanged, with no reader attached.
        reader.value?.let {
            read.setDynamicReader(it)
        }
        return read
    }

    override fun <T : DynamicEntityWithAutoRead> isCached(read: T): Boolean {
        val db = getDb() ?: return false

        val batch = SimpleWriteBatch(db)

        val rowKey = buildRowKey(read)

        val ok = Ref.BooleanRef()

        ok.element = true

        // Queues a delete for each field visited under the row key; the result is true unless the
        // commit fails.
        val writer = KvDeleteWriter(rowKey, batch, ok)

        read.eachField(writer)

        return ok.element
    }

    @Throws(LevelDBException::class)
    override fun readValue(key: String): String? {
        // Bytes are decoded with the platform default charset; null when the database is
        // unavailable.
        return getDb()?.get(key.toByteArray())?.let { String(it) }
    }

    override fun bindScope(scope: Scope) {
    }
}
