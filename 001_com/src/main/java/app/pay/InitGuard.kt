/*
 * Holds a volatile initialized flag and a shared lock object.
 */
package app.pay

internal object InitGuard {
    @Volatile var initialized = false
    val lock = Any()
}
