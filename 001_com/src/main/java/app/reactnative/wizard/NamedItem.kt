/*
 * Exposes a read-only name string that implementing types must supply.
 */
package app.reactnative.wizard

interface NamedItem {

    val name: String
}
