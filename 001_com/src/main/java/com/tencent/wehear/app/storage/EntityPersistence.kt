package com.tencent.wehear.app.storage

import app.central.AccountManager
import app.central.DynamicEntityStore
import app.di.ServiceKeys
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import org.koin.core.context.GlobalContext

/**
 * The store an entity lives in: the signed-in account's for login-scoped entities (null without
 * an account), else the global one.
 */
private fun entityStore(loginScoped: Boolean): DynamicEntityStore? {
    val koin = GlobalContext.get()
    if (!loginScoped) {
        return koin.get<DynamicEntityStore>(ServiceKeys.globalScopeLeveDb)
    }
    val account = koin.get<AccountManager>().getCurrentAccount() ?: return null
    return account.getOrNull<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)
}

/** Hooks the entity to its store, so its fields read back what was saved; false without a store. */
fun DynamicEntityWithAutoRead.restore(loginScoped: Boolean): Boolean =
    entityStore(loginScoped)?.updateEntity(this) != null

/** Saves the entity's fields to its store. */
fun <T : DynamicEntityWithAutoRead> T.persist(loginScoped: Boolean): T {
    entityStore(loginScoped)?.save(this)
    return this
}
