/*
 * Joined-room description: identifiers, creator, token, the local user's role and timing, with
 * toString listing every field.
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

/**
 * enterTime defaults to a monotonic millisecond reading, System.nanoTime divided by 1,000,000
 * (5,000,000,000 ns gives 5000), so it suits elapsed-time measurement, not wall-clock dates.
 */
class RoomInfo(
    val roomId: String,
    val albumId: String,
    val title: String,
    val creator: UserTO,
    val creatorILinkUserId: String,
    val createTime: Long,
    val roomToken: String,
    val iLinkUserId: String,
    val roleType: RoomRole,
    val serverTime: Long,
    val isPrivate: Boolean,
    val enterTime: Long = System.nanoTime() / 1000000,
) {
    /**
     * Fixed at construction; true only for RoomRole.host.
     */
    val isHost = roleType == RoomRole.host

    override fun toString(): String {
        return "RoomInfo(" +
                "roomId='$roomId', " +
                "albumId='$albumId', " +
                "title='$title', " +
                "creator=$creator, " +
                "creatorILinkUserId='$creatorILinkUserId', " +
                "createTime=$createTime, " +
                "roomToken='$roomToken', " +
                "iLinkUserId='$iLinkUserId', " +
                "roleType=$roleType, " +
                "serverTime=$serverTime, " +
                "isPrivate=$isPrivate, " +
                "enterTime=$enterTime, " +
                "isHost=$isHost)"
    }
}
