/*
 * Used as a per-member action, it writes each member whose vid equals userVid into the shared ref,
 * so the last match wins.
 */
package app.voip.room

import kotlin.jvm.internal.Ref

class MatchingUserCapture(
    private val userVid: Long,
    private val captured: Ref.ObjectRef<RoomMemberBuilder>
) : Function1<RoomMemberBuilder, Unit> {
    override fun invoke(member: RoomMemberBuilder) {
        if (this.userVid == member.user.vid) {
            this.captured.element = member
        }
    }
}
