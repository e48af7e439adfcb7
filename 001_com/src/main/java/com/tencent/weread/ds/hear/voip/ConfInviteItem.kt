/*
 * Pairs an openid with raw invite bytes, both nullable, under snake_case serialized keys.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfInviteItem(
    @SerialName("openid")
    val openid: String?,
    @SerialName("invite_data")
    val inviteData: ByteArray?
) {
    override fun toString(): String {
        // contentToString prints the array's elements, or "null" for a null array, instead of its
        // identity hash.
        return "ConfInviteItem(openid=" + openid + ", invite_data=" + inviteData.contentToString() + ")"
    }
}
