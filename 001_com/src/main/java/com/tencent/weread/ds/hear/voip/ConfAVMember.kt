/*
 * A serializable record that pairs a member id with an av_status code, where either field may be
 * null.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

@Serializable
data class ConfAVMember(
    val memberid: Int?,
    val av_status: Int?,
)
