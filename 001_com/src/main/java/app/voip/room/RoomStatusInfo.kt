/*
 * A room's state at one change cursor; instances sort by syncKey alone.
 */
package app.voip.room

/**
 * 房间变更信息
 */
class RoomStatusInfo(
    /**
     * 变更游标
     */
    val syncKey: Long,
    /**
     * 当前状态
     */
    val status: Int,
    /**
     * 持续时间
     */
    val duration: Long,
    /**
     * 邀请的成员
     */
    val inviteUser: List<InviteMemberData>,
) : Comparable<RoomStatusInfo> {
    /**
     * Equal syncKeys compare as 0 even when status, duration or invitees differ.
     */
    override fun compareTo(other: RoomStatusInfo): Int {
        return syncKey.compareTo(other.syncKey)
    }

    override fun toString(): String =
        "RoomStatusInfo(syncKey=$syncKey, status=$status, duration=$duration, inviteUser=$inviteUser)"
}
