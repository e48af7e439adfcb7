/*
 * Storage component contract built from four abstract operations, three on entities and one raw
 * string read, plus eleven default methods that only forward to those four under other names.
 */
package app.central

import com.github.hf.leveldb.exception.LevelDBException
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.PersistableEntity
import executor.Component

interface DynamicEntityStore : Component {
    fun removeEntity(obj: PersistableEntity): Boolean
    /**
     * Raw lookup by string key; the result is nullable, and LevelDB errors propagate as
     * LevelDBException.
     */
    @Throws(LevelDBException::class)
    fun readValue(str: String): String?
    fun <T : DynamicEntityWithAutoRead> updateEntity(t: T): T
    fun <T : DynamicEntityWithAutoRead> isCached(t: T): Boolean

    // The names the callers use: removeEntity writes the entity's assigned fields, updateEntity
    // reads the entity back through the store, isCached deletes its fields.
    fun registerPersistableEntity(obj: PersistableEntity): Boolean = removeEntity(obj)
    fun write(obj: PersistableEntity) = removeEntity(obj)
    fun save(obj: PersistableEntity) = removeEntity(obj)
    fun saveEntity(obj: PersistableEntity) = removeEntity(obj)
    fun writeValue(obj: PersistableEntity) = removeEntity(obj)
    fun <T : DynamicEntityWithAutoRead> read(t: T): T = updateEntity(t)
    fun <T : DynamicEntityWithAutoRead> loadEntity(t: T): T = updateEntity(t)
    fun <T : DynamicEntityWithAutoRead> get(t: T): T = updateEntity(t)
    /**
     * Overloads the raw readValue: an entity argument resolves here and returns updateEntity's
     * result, while a String argument goes to the raw read.
     */
    fun <T : DynamicEntityWithAutoRead> readValue(t: T): T = updateEntity(t)
    fun <T : DynamicEntityWithAutoRead> removeValue(t: T) = isCached(t)
    @Throws(LevelDBException::class)
    fun read(key: String): String? = readValue(key)
}
