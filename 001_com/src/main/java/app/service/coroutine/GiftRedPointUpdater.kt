/*
 * Raises the "gift" red point to the given exist value and saves it.
 */
package app.service.coroutine

import com.tencent.wehear.service.RedPoint
import com.tencent.wehear.service.RedPointService

class GiftRedPointUpdater(
    private val service: RedPointService,
    private val exist: Boolean,
) {
    fun update() {
        val key = "gift"
        val holder = service.getPointHolder(key)
        val redPoint: RedPoint = holder.value ?: RedPoint(key)
        // Booleans order false before true, so this is true only when the point is off and exist
        // is true. It never switches the point off.
        if (redPoint.exist < exist) {
            redPoint.exist = exist
            holder.value = redPoint
            service.kvService.save(redPoint)
        }
    }
}
