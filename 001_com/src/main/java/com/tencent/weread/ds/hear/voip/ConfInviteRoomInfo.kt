/*
 * Describes an invited room: its id, group, the caller's member id and a nullable list of
 * ConfInviteItem entries.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfInviteRoomInfo(
    @SerialName("roomid")
    val roomid: Long?,
    @SerialName("groupid")
    val groupid: String?,
    @SerialName("self_memberid")
    val selfMemberid: Int?,
    @SerialName("invite_items")
    val inviteItems: List<ConfInviteItem>?
) {
    override fun toString(): String {
        // Each item prints through ConfInviteItem.toString, so its invite bytes show as element
        // lists.
        return "ConfInviteRoomInfo(roomid=" + roomid + ", groupid=" + groupid + ", self_memberid=" + selfMemberid +
            ", invite_items=" + inviteItems + ")"
    }
}
