/*
 * Maps role codes to RoomRole: 0 host, 1 anchor, 2 audience, anything else such as 3 unknown.
 */
package app.voip.room

internal object RoomRoleMapper {
    fun roleOf(value: Int): RoomRole {
        return when (value) {
            0 -> RoomRole.host
            1 -> RoomRole.anchor
            2 -> RoomRole.audience
            else -> RoomRole.unknown
        }
    }
}
