/*
 * Sets the "follow" red point to whether followCount is positive. It saves only when that differs
 * from the current state, and returns true only when the point was switched on.
 */
package app.service.coroutine

import com.tencent.wehear.service.RedPoint
import com.tencent.wehear.service.RedPointService

class FollowRedPointUpdater(
    private val service: RedPointService,
    private val followCount: Int,
) {
    fun update(): Boolean {
        val key = "follow"
        val holder = service.getPointHolder(key)
        val redPoint: RedPoint = holder.value ?: RedPoint(key)
        val reload = followCount > 0
        var changed = false
        if (redPoint.exist != reload) {
            redPoint.exist = reload
            // syncTime stores the follow count, not a time.
            redPoint.syncTime = followCount.toLong()
            holder.value = redPoint
            service.kvService.save(redPoint)
            // Example: exist false and count 3 saves true and returns true. Exist true and count 0
            // clears the point and returns false.
            changed = reload
        }
        return changed
    }
}
