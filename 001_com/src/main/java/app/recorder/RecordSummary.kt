/*
 * Holds a recording's count, duration, host and members as read-only values.
 */
package app.recorder

import app.voip.room.RoomMemberData

class RecordSummary(
    val count: Int,
    val duration: Long,
    val host: RoomMemberData,
    val members: List<RoomMemberData>
) {
}
