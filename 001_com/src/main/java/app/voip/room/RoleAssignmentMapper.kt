/*
 * Builds member data from a map entry's builder by role: members in hostIds get default volume and
 * level, and the rest are dropped or silenced according to the settings.
 */
package app.voip.room

class RoleAssignmentMapper(
    private val hostIds: HashSet<String>,
    private val settings: RoomSettings
) :
    Function1<Map.Entry<*, RoomMemberBuilder>, RoomMemberData?> {

    override fun invoke(entry: Map.Entry<*, RoomMemberBuilder>): RoomMemberData? {
        val member = entry.component2()
        if (this.hostIds.contains(member.iLinkUserId)) {
            // A host with volume 0 gets volume 1, and a level of 0 then copies it, so a blank host
            // ends at volume 1 and level 1.
            if (member.volume == 0) {
                member.volume = 1
            }
            if (member.level == 0) {
                member.level = member.volume
            }
        } else if (this.settings.filterNotExitAnchor) {
            return null
        } else {
            member.volume = 0
            member.level = 0
        }
        return member.build()
    }
}
