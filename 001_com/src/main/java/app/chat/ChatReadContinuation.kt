/*
 * Tells the server which conversations are read up to serverSeq by posting the compressed id list
 * and the sequence as JSON, then decodes a BooleanResponse.
 */
package app.chat

import com.tencent.weread.ds.hear.chat.ChatModifyReq
import com.tencent.weread.ds.remote.BooleanResponse
import kotlinx.serialization.encodeToString
import app.jsonmodel.AppJson
import app.datasource.remote.DataSourceClient.buildRnRequest
import io.ktor.client.call.body

internal suspend fun markChatRead(
    targets: Set<Long>,
    serverSeq: Long,
): BooleanResponse {
    val url = buildRnRequest("service.placeholder.com", "/chat/read")
    // Sorted ids joined by commas, consecutive runs written as "start-end"
    val targetVids = if (targets.isEmpty()) {
        ""
    } else {
        val sorted = targets.sorted()
        val builder = StringBuilder()
        var rangeEnd = sorted.first()
        var rangeStart = rangeEnd
        // The index runs one past the end so that a null next flushes the last run; for example
        // [1,2,3,5,7] builds ",1-3,5,7".
        for (i in 1..sorted.size) {
            val next = if (i < sorted.size) sorted[i] else null
            // A gap or the end closes the current run; otherwise the run grows by one.
            if (next == null || next != rangeEnd + 1) {
                builder.append(",")
                builder.append(rangeStart)
                if (rangeEnd != rangeStart) {
                    builder.append("-")
                    builder.append(rangeEnd)
                }
                if (next == null) break
                rangeStart = next
                rangeEnd = next
            } else {
                rangeEnd = next
            }
        }
        // Drops the comma written before the first run.
        builder.substring(1)
    }
    return post(url) {
        AppJson.json.encodeToString(
            ChatModifyReq(
                targetVids,
                serverSeq,
            )
        )
    }.body<BooleanResponse>()
}
