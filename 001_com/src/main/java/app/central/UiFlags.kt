/*
 * A pair of enabled and visible flags passed to FlagUpdater.applyFlags.
 */
package app.central

class UiFlags(
    val enabled: Boolean,
    val visible: Boolean
)
