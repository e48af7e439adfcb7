package app.recorder.ui

import app.voip.room.RoomMemberData

/**
 * One row of a voice room's member list. type: 1 the speakers header (count speakers), 2 a
 * speaker, 3 the audience header (count audience), 4 the invite row (text), 5 an audience
 * member. index numbers the members of one section from 0; finished marks the rows of a room
 * that has ended; readOnly marks an invite row its viewer may not act on.
 */
class RecorderListItem @JvmOverloads constructor(
    val type: Int,
    val text: CharSequence? = null,
    val member: RoomMemberData? = null,
    val finished: Boolean = false,
    val index: Int = -1,
    val count: Int = 0,
    val readOnly: Boolean = false,
)
