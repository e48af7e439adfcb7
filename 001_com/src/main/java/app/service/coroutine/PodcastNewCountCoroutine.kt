/*
 * Brings the podcast red point in line with a new-item count. It saves the point to the key-value
 * service, posts it to its holder, and returns whether the count changed to a positive value.
 */
package app.service.coroutine

import app.activity.LogTagOwner
import app.central.AppLoggers
import com.tencent.wehear.service.RedPoint
import com.tencent.wehear.service.RedPointService

class PodcastNewCountCoroutine(
    private val service: RedPointService,
    private val newCount: Int,
) {
    suspend fun update(): Boolean {
        val pointHolder = service.getPointHolder("podcast_new_count")
        // When the holder has no point yet, a fresh one is built under the same key.
        val redPoint = pointHolder.value ?: RedPoint("podcast_new_count")
        AppLoggers.defaultLogger.info(service.tag, "check podcast red point: exist=${redPoint.exist} count=$newCount")

        val targetId = newCount.toString()
        // With a stored targetId of "3", a count of 5 gives true, 3 gives false, and 0 gives false
        // while clearing exist.
        val postWhenChanged = targetId != redPoint.targetId && newCount > 0
        redPoint.targetId = targetId
        redPoint.exist = newCount > 0
        service.kvService.save(redPoint)
        pointHolder.postValue(redPoint)
        return postWhenChanged
    }
}
