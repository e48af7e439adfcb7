/*
 * Pairs a title with a mutable selected flag, false by default.
 */
package app.di2

class SelectableItem(
    val title: String, public var selected: Boolean = false
) {
}
