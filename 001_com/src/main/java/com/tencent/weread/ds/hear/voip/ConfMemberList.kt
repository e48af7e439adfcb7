/*
 * Carries a room's conference member list and change sequence; each field defaults to null, so
 * decoding accepts it missing.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

@Serializable
internal data class ConfMemberList(
    val imroomid: Long? = null,
    val roomid: Long? = null,
    val memberListArray: List<ConfMemberInfo>?= null,
    val memberChangeSeq: Int? = null,
    val memberChangeFrom: Int? = null,
)
