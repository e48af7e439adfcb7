package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

/**
 * A member while the member list is put together: volume is its command status, level its member
 * status and score its speaking level.
 */
class RoomMemberBuilder(
    val user: UserTO,
    val iLinkUserId: String,
    val roleType: RoomRole,
    val isEnter: Boolean = false,
    var volume: Int = 0,
    var level: Int = 0,
    var score: Int = 0,
    val isLocalCreated: Boolean = false
) {
    /**
     * The mutable fields are read at call time.
     */
    fun build(): RoomMemberData = RoomMemberData(
        user,
        iLinkUserId,
        roleType,
        volume,
        level,
        isEnter,
        score,
        isLocalCreated
    )
}
