package app.voip.room

/**
 * Keeps members whose user id string is not empty.
 */
object NonEmptyNameFilter : Function1<RoomMemberData, Boolean> {
    override fun invoke(member: RoomMemberData): Boolean = member.user.getUserId().length > 0
}
