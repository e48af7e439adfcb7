/*
 * Pairs a question's text with its sender's vid and optional UserTO.
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

data class RoomQuestion(
    val senderVid: Long,
    val senderUser: UserTO?,
    val msg: String
)
