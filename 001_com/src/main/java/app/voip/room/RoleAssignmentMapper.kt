package app.voip.room

class RoleAssignmentMapper(
    private val hostIds: HashSet<String>,
    private val settings: RoomSettings
) :
    Function1<Map.Entry<*, RoomMemberBuilder>, RoomMemberData?> {

    override fun invoke(entry: Map.Entry<*, RoomMemberBuilder>): RoomMemberData? {
        val member = entry.component2()
        // Hosts get volume 1 when it is zero, and level copies volume when zero.
        if (this.hostIds.contains(member.iLinkUserId)) {
            if (member.volumeId == 0) {
                member.volumeId = 1
            }
            if (member.splitNumber == 0) {
                member.splitNumber = member.volumeId
            }
        } else if (this.settings.filterNotExitAnchor) {
            return null
        } else {
            member.volumeId = 0
            member.splitNumber = 0
        }
        return member.toSnapshot()
    }
}
