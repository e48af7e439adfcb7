/*
 * Fills a zero volume with 2 and then a zero level with the volume, so a blank member builds with
 * volume 2 and level 2.
 */
package app.voip.room

object DefaultRoleMapper : Function1<RoomMemberBuilder, RoomMemberData> {
    override fun invoke(member: RoomMemberBuilder): RoomMemberData {
        if (member.volume == 0) {
            member.volume = 2
        }
        if (member.level == 0) {
            member.level = member.volume
        }
        return member.build()
    }
}
