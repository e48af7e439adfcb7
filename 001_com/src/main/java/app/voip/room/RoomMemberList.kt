/*
 * Groups a room's creator with its invited users and member users.
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

class RoomMemberList(
    val creatorUser: UserTO,
    val inviteUsers: List<UserTO>,
    val memberUsers: List<UserTO>
)
