/*
 * Sets the "chat" red point from a chat count. The point exists only when the count is above zero,
 * and targetId holds the count as text, e.g. 3 gives exist=true and "3". The point is saved to
 * kvService before the holder is updated.
 */
package app.service.coroutine

import app.central.AppLoggers
import com.tencent.wehear.service.RedPoint
import com.tencent.wehear.service.RedPointService

class ChatRedPointUpdate(private val service: RedPointService, private val chatCount: Long) {
  suspend fun run() {
    val point = service.getPointHolder("chat")
    val destRedPoint = point.value ?: RedPoint("chat")
    AppLoggers.defaultLogger.info(service.tag, "check chat red point: exist=${destRedPoint.exist} count=$chatCount")
    destRedPoint.targetId = chatCount.toString()
    destRedPoint.exist = chatCount > 0
    service.kvService.save(destRedPoint)
    point.value = destRedPoint
  }
}
