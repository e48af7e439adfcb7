/*
 * Value pairing an int id with an openId; equality covers both.
 */
package app.voip.room

data class MemberConfInfo(
    val id: Int,
    val openId: String,
)
