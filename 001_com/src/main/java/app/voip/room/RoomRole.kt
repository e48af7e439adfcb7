package app.voip.room

/**
 * Integer code for each role. unknown takes -1, apart from the non-negative codes.
 */
enum class RoomRole(val value: Int) {
    host(0), anchor(1), audience(2), unknown(-1);

    companion object {
        /** The role of a server role code; unknown for any other code. */
        fun get(value: Int): RoomRole = values().firstOrNull { it.value == value } ?: unknown
    }
}
