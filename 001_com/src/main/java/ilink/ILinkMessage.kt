/*
 * Value record for one message; data class equality compares all eight fields.
 */
package ilink

data class ILinkMessage(
    val msgId: Long,
    val fromUsername: String?,
    val toUsername: String?,
    val msgType: Int,
    val content: String?,
    val createTime: Long,
    val seq: Long,
    val msgSessionId: String?,
)
