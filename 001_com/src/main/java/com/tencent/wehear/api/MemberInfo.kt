package com.tencent.wehear.api

import com.tencent.weread.ds.hear.user.UserTO

/**
 * One member of a recording room as the room's member list gives it: the user (null when the
 * server sent none), and whether the member's microphone is muted or the member is banned from
 * speaking (status 2 means on).
 */
class MemberInfo(
    val userId: Long,
    val user: UserTO?,
    val muteStatus: Int,
    val banStatus: Int
)
