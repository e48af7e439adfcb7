package app.voip.room

import app.coroutines.awaitRetryInterval
import app.share.RoomQrCodeService
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.initQrCodeJob(roomScope: RoomScope) {
    // Total attempts: the loop makes times - 1 tries (here one), then one last try outside it, so
    // a failure there skips the retry.
    val times = 2
    try {
        val qrCodeResult = run {
            var i = 1
            // Failed attempts are retried; a failure of the last one goes to the outer handler.
            while (i < times) {
                try {
                    // Room info comes from the scope when it is a RoomScope, else from the
                    // coroutine context. Having neither counts as a failed attempt.
                    val roomInfo = (this as? RoomScope)?.roomInfo ?: coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                    return@run RoomQrCodeService.getQrCode(roomInfo.roomId)
                } catch (error: Throwable) {
                    log.warn("RoomService", "launchInitJob: get qr failed at times ${i - 1}", error)
                }
                awaitRetryInterval()
                i++
            }
            val roomInfo = (this as? RoomScope)?.roomInfo ?: coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
            RoomQrCodeService.getQrCode(roomInfo.roomId)
        }
        log.info("RoomService", "launchInitJob: get qr result=${qrCodeResult.requestId}")
        roomScope.roomInfo.qrCodeResult.setValue(qrCodeResult)
    } catch (error: Throwable) {
        // Every failure is only logged, so qrCodeResult is left unset.
        log.warn("RoomService", "launchInitJob: get qr code failed", error)
    }
}
