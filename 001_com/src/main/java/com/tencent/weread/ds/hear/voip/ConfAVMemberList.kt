/*
 * A serializable container that holds two room identifiers and a list of ConfAVMember entries,
 * where every field is nullable.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

@Serializable
data class ConfAVMemberList(
    val imroomid: Long?,
    val roomid: Long?,
    val member_list: List<ConfAVMember>?,
)
