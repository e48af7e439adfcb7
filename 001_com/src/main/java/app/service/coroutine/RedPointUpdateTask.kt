/*
 * Marks the "notification" red point as present, stores count as its targetId, saves it through
 * kvService and then posts it to the holder.
 */
package app.service.coroutine

import app.activity.LogTagOwner.TagHelper
import app.central.AppLoggers
import com.tencent.wehear.service.RedPoint
import com.tencent.wehear.service.RedPointService

class RedPointUpdateTask(
    private val redPointService: RedPointService,
    private val count: Long
) {
    fun run() {
        val holder = redPointService.getPointHolder("notification")
        // When the holder has no point yet, a new one is created under the same key.
        val point = holder.value ?: RedPoint("notification")
        AppLoggers.defaultLogger.i(
            TagHelper.defaultTag(redPointService),
            "check notification red point: exist=${point.exist} count=$count"
        )
        point.targetId = count.toString()
        point.exist = true
        redPointService.kvService.save(point)
        holder.postValue(point)
    }
}
