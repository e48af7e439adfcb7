/*
 * Page states of the subscribe list; a finder-entry tap moves Editing back to Normal.
 */
package app.subscribe

enum class SubscribeListMode {
    Normal,
    Editing,
    Empty
}
