/*
 * Holds a conference invite's callees, room type, video mute flag, network type and owning group;
 * every field is nullable and maps to a snake_case key.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfInviteInfo(
    @SerialName("callee_list")
    val calleeList: List<String>?,
    @SerialName("room_type")
    val roomType: Int?,
    @SerialName("mute_video")
    val muteVideo: Boolean?,
    @SerialName("net_type")
    val netType: Int?,
    @SerialName("owner_groupid")
    val ownerGroupid: String?
) {
    override fun toString(): String {
        // Labels use the serialized key names, not the property names; a null field prints as
        // "null".
        return "ConfInviteInfo(callee_list=" + calleeList + ", room_type=" + roomType + ", mute_video=" + muteVideo +
            ", net_type=" + netType + ", owner_groupid=" + ownerGroupid + ")"
    }
}
