package com.tencent.wehear.core.central

import app.deleteKV
import app.readKV
import app.writeKV
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead

/**
 * Key-value entities: loginScoped ones live in the signed-in account's store, the others in the
 * app's store.
 */
class KvService {
    /** Attaches the store's reader to the entity, so its unassigned fields load from the store. */
    fun <T : DynamicEntityWithAutoRead> read(entity: T, loginScoped: Boolean): T = readKV(entity, loginScoped)

    fun <T : DynamicEntityWithAutoRead> load(entity: T, loginScoped: Boolean): T = read(entity, loginScoped)

    fun <T : DynamicEntityWithAutoRead> find(entity: T, loginScoped: Boolean): T = read(entity, loginScoped)

    /** Saves the fields assigned on the entity; false when the store could not take them. */
    fun write(entity: DynamicEntityWithAutoRead, loginScoped: Boolean): Boolean = writeKV(entity, loginScoped)

    fun save(entity: DynamicEntityWithAutoRead, loginScoped: Boolean): Boolean = write(entity, loginScoped)

    /** Removes the entity's fields from the store. */
    fun delete(entity: DynamicEntityWithAutoRead, loginScoped: Boolean): Boolean = deleteKV(entity, loginScoped)
}
