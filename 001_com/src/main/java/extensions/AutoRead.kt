package extensions

import app.central.DynamicEntityStore
import app.di.ServiceKeys
import com.tencent.wehear.app.storage.accountStore
import com.tencent.weread.component.seed.DynamicEntityWithAutoRead
import org.koin.core.context.GlobalContext

/**
 * Lets the entity read its fields from a store: the current account's store when loginScoped (no
 * account leaves it unread), else the global one. Returns the entity.
 */
fun <T : DynamicEntityWithAutoRead> T.registerAutoRead(loginScoped: Boolean): T {
    val store = if (loginScoped) {
        accountStore()
    } else {
        GlobalContext.get().getOrNull<DynamicEntityStore>(ServiceKeys.globalScopeLeveDb)
    }
    return store?.updateEntity(this) ?: this
}

/** The same, with the entity as the first argument. */
@JvmName("registerAutoReadOf")
fun <T : DynamicEntityWithAutoRead> registerAutoRead(entity: T, loginScoped: Boolean): T = entity.registerAutoRead(loginScoped)
