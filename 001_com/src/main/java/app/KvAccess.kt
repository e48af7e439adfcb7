package app

import app.cache.getAppScope
import app.central.DynamicEntityStore
import app.di.ServiceKeys
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import org.koin.core.context.GlobalContext

// Reads and writes of key-value entities: global ones in the app's store, the others in the store
// of the signed-in account.

private fun kvStore(global: Boolean): DynamicEntityStore =
    if (global) GlobalContext.get().get(ServiceKeys.globalScopeLeveDb)
    else getAppScope().get(ServiceKeys.loginScopeLeveDb)

/** Attaches the store's reader, so the entity's unassigned fields load from it. */
fun <T : DynamicEntityWithAutoRead> readKV(entity: T, global: Boolean): T = kvStore(global).updateEntity(entity)

/** Saves the fields assigned on the entity; false when the store could not take them. */
fun writeKV(entity: DynamicEntityWithAutoRead, global: Boolean): Boolean = kvStore(global).removeEntity(entity)
