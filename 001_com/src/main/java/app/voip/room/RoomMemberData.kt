/*
 * Value describing one room member: user, iLinkUserId, role, status codes, presence, volume and an
 * isMini flag.
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

data class RoomMemberData(
    val user: UserTO,
    val iLinkUserId: String,
    val roleType: RoomRole,
    val commandStatus: Int,
    val memberStatus: Int,
    val isEnter: Boolean,
    val volume: Int,
    val isMini: Boolean,
) {
    /**
     * Keeps the data-class field layout; equals, hashCode and copy still come from the data class.
     */
    override fun toString(): String {
        return "RoomMemberData(" +
                "user=$user, " +
                "iLinkUserId=$iLinkUserId, " +
                "roleType=$roleType, " +
                "commandStatus=$commandStatus, " +
                "memberStatus=$memberStatus, " +
                "isEnter=$isEnter, " +
                "volume=$volume, " +
                "isMini=$isMini)"
    }
}
