/*
 * Keeps a member when its iLinkUserId is in the id set or is a key of the user map.
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

class MemberInSetOrMapFilter(
    private val ids: HashSet<String>,
    private val users: Map<String, UserTO>
) : Function1<RoomMemberBuilder, Boolean> {

    override fun invoke(member: RoomMemberBuilder): Boolean =
        this.ids.contains(member.iLinkUserId) || this.users.containsKey(member.iLinkUserId)
}
