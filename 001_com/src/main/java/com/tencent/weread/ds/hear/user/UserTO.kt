package com.tencent.weread.ds.hear.user

import kotlinx.serialization.Serializable

/**
 * Only vid has no default, so decoding fails without it; other absent fields become empty, false
 * or zero.
 */
@Serializable
data class UserTO(
    val vid: Long,
    val avatar: String = "",
    val name: String = "",
    val nickName: String = "",
    val remarkName: String = "",
    val intro: String = "",
    val isFollow: Boolean = false,
    val isFollowBy: Boolean = false,
    val isV: Boolean = false,
    val type: Int = 0,
    val asAuthorName: String = "",
    val profileType: Int = 0,
    val supportAuthor: Boolean = false,
    val backgroundCover: String = "",
    /** 0 when no follow request to this user is pending. */
    val followStatus: Int = 0,
) {
    fun getUserId(): String = vid.toString()

    /** The name shown for this user: the remark name given to them, else their nickname. */
    val displayName: String
        get() = remarkName.ifEmpty { nickName }
}
