package app.voip.room

/**
 * Keeps only members that are neither host nor marked as entered.
 */
object NonHostFilter : Function1<RoomMemberData, Boolean> {
    override fun invoke(member: RoomMemberData): Boolean =
        !(member.roleType == RoomRole.host || member.isEnter)
}
