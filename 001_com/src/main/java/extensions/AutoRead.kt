package extensions

import app.central.AccountManager
import app.central.DynamicEntityStore
import app.di.ServiceKeys
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import org.koin.core.context.GlobalContext

/**
 * Lets the entity read its fields from a store: the current account's store when loginScoped (no
 * account leaves it unread), else the global one. Returns the entity.
 */
fun <T : DynamicEntityWithAutoRead> T.registerAutoRead(loginScoped: Boolean): T {
    val koin = GlobalContext.get()
    val store = if (loginScoped) {
        koin.get<AccountManager>().getCurrentAccount()?.getOrNull<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)
    } else {
        koin.getOrNull<DynamicEntityStore>(ServiceKeys.globalScopeLeveDb)
    }
    return store?.updateEntity(this) ?: this
}

/** The same, with the entity as the first argument. */
@JvmName("registerAutoReadOf")
fun <T : DynamicEntityWithAutoRead> registerAutoRead(entity: T, loginScoped: Boolean): T = entity.registerAutoRead(loginScoped)
