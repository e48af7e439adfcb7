/*
 * Immutable snapshot of the host's own member data: user, link id, role, command status, client
 * version, platform, entry flag and status info.
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

/**
 * 主播本人状态数据
 */
data class HostMemberData(
    val user: UserTO,
    val iLinkUserId: String,
    val roleType: RoomRole,
    val commandStatus: Int,
    val appVer: String,
    val platform: Int,
    val isEnter: Boolean,
    val statusInfo: MemberStatusInfo
) {
    /**
     * Wraps iLinkUserId and appVer in quotes in the output.
     */
    override fun toString(): String {
        return "HostMemberData(user=$user, iLinkUserId='$iLinkUserId', roleType=$roleType, commandStatus=$commandStatus, appVer='$appVer', platform=$platform, isEnter=$isEnter, statusInfo=$statusInfo)"
    }
}
