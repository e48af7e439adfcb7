package app.voip.room

class RoleAssignmentMapper(
    private val hostIds: HashSet<String>,
    private val settings: RoomSettings
) :
    Function1<Map.Entry<*, RoomMemberBuilder>, RoomMemberData?> {

    override fun invoke(entry: Map.Entry<*, RoomMemberBuilder>): RoomMemberData? {
        val member = entry.component2()
        // Hosts get volume 1 when it is zero, and level copies volume when zero.
        if (this.hostIds.contains(member.getILinkUserId())) {
            if (member.getVolume() == 0) {
                member.setVolume(1)
            }
            if (member.getLevel() == 0) {
                member.setLevel(member.getVolume())
            }
        } else if (this.settings.getFilterNotExitAnchor()) {
            return null
        } else {
            member.setVolume(0)
            member.setLevel(0)
        }
        return member.toSnapshot()
    }
}
