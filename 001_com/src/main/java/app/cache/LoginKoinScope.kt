package app.cache

import app.central.AccountManager
import org.koin.core.context.GlobalContext
import org.koin.core.scope.Scope

// The Koin scope of the signed-in account, under the names the callers import from this package.

/** The login scope; waits for it to open and throws when nobody is logged in. */
fun getAppScope(): Scope = GlobalContext.get().get<AccountManager>().requireLoginScope()

@get:JvmName("appScopeValue")
val appScope: Scope
    get() = getAppScope()

fun koinScope(): Scope = getAppScope()

/** Runs [block] with the current login scope; nothing runs and null is returned without one. */
inline fun <T> withKoinScope(block: Scope.(Scope) -> T): T? =
    GlobalContext.get().get<AccountManager>().getCurrentAccount()?.let { it.block(it) }

fun appKoin(): Scope = getAppScope()

/** The login scope as `GlobalKoin.koin`. */
object GlobalKoin {
    val koin: Scope
        get() = getAppScope()
}
