/*
 * Global mutable switch, off by default; @JvmField exposes it directly to Java.
 */
package app.ui.color

object FeatureFlags {
    @JvmField
    var enabled: Boolean = false
}
