package app.voip.room

/**
 * Maps every member to null, whatever its content.
 */
object NullMapper : Function1<RoomMemberData, Nothing?> {
    override fun invoke(member: RoomMemberData) = null
}
