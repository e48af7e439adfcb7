package app.actions

/**
 * Where a player, dialog or inset handler puts its output; DEFAULT leaves it where the receiver
 * puts it by itself.
 */
enum class DisplayTarget {
    DEFAULT
}
