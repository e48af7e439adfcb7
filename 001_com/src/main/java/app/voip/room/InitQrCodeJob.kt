/*
 * Fetches the current room's QR code and publishes it on the given room scope's qrCodeResult,
 * trying at most twice with a one-second pause between attempts; any failure is only logged.
 */
package app.voip.room

import app.getLogger2
import kotlinx.coroutines.delay
import share.QRCodeService
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.initQrCodeJob(roomScope: RoomScope) {
    // With i starting at 1 and looping while i < times, the loop makes one attempt and the code
    // after it makes the second, so times = 2 means two attempts in all.
    val times = 2
    try {
        val qrCodeResult = run {
            var i = 1
            // Failed attempts are retried; a failure of the last one goes to the outer handler.
            while (i < times) {
                try {
                    // The room comes from the receiver if it is a RoomScope, else from the
                    // CoroutineRoomInfo context element; if neither has one, NotInRoomException
                    // counts as a failed attempt.
                    val roomInfo = (this as? RoomScope)?.coroutineRoomInfo?.roomInfo ?: coroutineContext[CoroutineRoomInfo]?.roomInfo ?: throw NotInRoomException()
                    return@run QRCodeService.getQrCode(roomInfo.roomId)
                } catch (error: Throwable) {
                    getLogger2().warn("RoomService", "launchInitJob: get qr failed at times ${i - 1}", error)
                }
                delay(1000L)
                i++
            }
            val roomInfo = (this as? RoomScope)?.coroutineRoomInfo?.roomInfo ?: coroutineContext[CoroutineRoomInfo]?.roomInfo ?: throw NotInRoomException()
            QRCodeService.getQrCode(roomInfo.roomId)
        }
        getLogger2().info("RoomService", "launchInitJob: get qr result=${qrCodeResult.requestId}")
        // The room is looked up on the receiver scope, but the result is stored on the roomScope
        // argument.
        roomScope.coroutineRoomInfo.qrCodeResult.value = qrCodeResult
    } catch (error: Throwable) {
        getLogger2().warn("RoomService", "launchInitJob: get qr code failed", error)
    }
}
