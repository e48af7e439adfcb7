package com.tencent.wehear.app.storage

import app.central.AccountManager
import app.central.DynamicEntityStore
import app.di.ServiceKeys
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import org.koin.core.context.GlobalContext

/** The signed-in account's store; null without an account. */
internal fun accountStore(): DynamicEntityStore? =
    GlobalContext.get().get<AccountManager>().getCurrentAccount()?.getOrNull<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)

/**
 * The store an entity lives in: the signed-in account's for login-scoped entities (null without
 * an account), else the global one.
 */
private fun entityStore(loginScoped: Boolean): DynamicEntityStore? =
    if (loginScoped) accountStore() else GlobalContext.get().get<DynamicEntityStore>(ServiceKeys.globalScopeLeveDb)

/** Hooks the entity to its store, so its fields read back what was saved; false without a store. */
fun DynamicEntityWithAutoRead.restore(loginScoped: Boolean): Boolean =
    entityStore(loginScoped)?.updateEntity(this) != null

/** Saves the entity's fields to its store. */
fun <T : DynamicEntityWithAutoRead> T.persist(loginScoped: Boolean): T {
    entityStore(loginScoped)?.save(this)
    return this
}
