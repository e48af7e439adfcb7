package app.voip.room

object DefaultRoleMapper : Function1<RoomMemberBuilder, RoomMemberData> {
    override fun invoke(member: RoomMemberBuilder): RoomMemberData {
        // Mutates the builder: zero volume becomes 2, then zero level copies volume.
        if (member.volumeId == 0) {
            member.volumeId = 2
        }
        if (member.splitNumber == 0) {
            member.splitNumber = member.volumeId
        }
        return member.toSnapshot()
    }
}
