package app

import app.cache.getAppScope
import app.central.DynamicEntityStore
import app.di.ServiceKeys
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import org.koin.core.context.GlobalContext

// Reads and writes of key-value entities: login-scoped ones in the store of the signed-in account,
// the others in the app's store (as registerAutoRead(true) reads an AccountSetting).

private fun kvStore(loginScoped: Boolean): DynamicEntityStore =
    if (loginScoped) getAppScope().get(ServiceKeys.loginScopeLeveDb)
    else GlobalContext.get().get(ServiceKeys.globalScopeLeveDb)

/** Attaches the store's reader, so the entity's unassigned fields load from it. */
fun <T : DynamicEntityWithAutoRead> readKV(entity: T, loginScoped: Boolean): T = kvStore(loginScoped).updateEntity(entity)

/** Saves the fields assigned on the entity; false when the store could not take them. */
fun writeKV(entity: DynamicEntityWithAutoRead, loginScoped: Boolean): Boolean = kvStore(loginScoped).removeEntity(entity)

/** Removes the entity's fields from the store. */
fun deleteKV(entity: DynamicEntityWithAutoRead, loginScoped: Boolean): Boolean = kvStore(loginScoped).isCached(entity)
