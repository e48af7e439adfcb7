/*
 * Shape of an item with an id, a name, a timestamp and a type.
 */
package app.track

interface TypedNamedItem {
    val id: String
    val name: String
    val timestamp: Long
    val type: String
}
