package observer

import org.koin.core.context.GlobalContext

/** The Koin definition of T from the app's container; throws when none is declared. */
inline fun <reified T : Any> injectNonNull(): T = GlobalContext.get().get()
