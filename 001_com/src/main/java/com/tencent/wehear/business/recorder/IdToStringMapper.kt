/*
 * Maps a room member to the string form of its user's vid.
 */
package com.tencent.wehear.business.recorder

import app.voip.room.RoomMemberData

val IdToStringMapper: (RoomMemberData) -> String = { m ->
    m.user.vid.toString()
}
