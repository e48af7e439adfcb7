package app.central

import com.github.hf.leveldb.exception.LevelDBException
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import app.data2.PersistableEntity
import executor.Component

interface DynamicEntityStore : Component {
    fun removeEntity(obj: PersistableEntity): Boolean
    @Throws(LevelDBException::class)
    fun readValue(str: String): String?
    fun <T : DynamicEntityWithAutoRead> updateEntity(t: T): T
    fun <T : DynamicEntityWithAutoRead> isCached(t: T): Boolean
}
