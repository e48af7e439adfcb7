/*
 * Carries one player tracing stage: ids, source url, stage, cost and error details.
 */
package app.audio

data class PlayerTracingReportMsg(
    val uid: Long,
    val auditContext: String,
    val albumId: String?,
    val trackId: String?,
    val srcUrl: String?,
    val stageId: Int,
    val cost: Long,
    val errorCode: Int,
    val errorMsg: String,
)
