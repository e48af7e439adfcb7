package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

/**
 * Maps each member's data to its user object.
 */
object MemberUserSelector : Function1<RoomMemberData, UserTO> {
    override fun invoke(member: RoomMemberData): UserTO = member.user
}
