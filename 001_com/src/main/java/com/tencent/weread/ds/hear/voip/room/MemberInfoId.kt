/*
 * Holds a member's appUserId and iLinkUserId; either may be missing and then defaults to null.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MemberInfoId(
    @SerialName("app_user_id") val appUserId: Long? = null,
    @SerialName("ilink_user_id") val iLinkUserId: String? = null,
)
