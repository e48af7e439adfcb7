package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

class RoomMemberBuilder(
    val user: UserTO,
    val iLinkUserId: String,
    val roleType: RoomRole,
    val isDefaultMuted: Boolean = false,
    var volumeId: Int = 0,
    var splitNumber: Int = 0,
    var musicGain: Int = 0,
    var isMuted: Boolean = false
) {
    /**
     * The arguments are positional, so their order must follow RoomMemberData's parameters, not
     * this constructor's. The mutable fields are read at call time.
     */
    fun toSnapshot(): RoomMemberData = RoomMemberData(
        user,
        iLinkUserId,
        roleType,
        volumeId,
        splitNumber,
        isDefaultMuted,
        musicGain,
        isMuted
    )
}
