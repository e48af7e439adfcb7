package app.voip.room

object DefaultRoleMapper : Function1<RoomMemberBuilder, RoomMemberData> {
    override fun invoke(member: RoomMemberBuilder): RoomMemberData {
        // Mutates the builder: zero volume becomes 2, then zero level copies volume.
        if (member.getVolume() == 0) {
            member.setVolume(2)
        }
        if (member.getLevel() == 0) {
            member.setLevel(member.getVolume())
        }
        return member.toSnapshot()
    }
}
