/*
 * Applies a UiFlags pair of enabled and visible inside a coroutine.
 */
package app.central

interface FlagUpdater {
    suspend fun applyFlags(flags: UiFlags)
}
