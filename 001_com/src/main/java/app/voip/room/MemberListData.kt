/*
 * Holds a room's members split into a speaker list and an audience list.
 */
package app.voip.room

data class MemberListData(val speaker: List<RoomMemberData>, val audience: List<RoomMemberData>)
