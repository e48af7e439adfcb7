package app.voip.room

/**
 * Room members split into separate speaker and audience lists.
 */
data class RoomMemberListData(val speaker: List<RoomMemberData>, val audience: List<RoomMemberData>)
