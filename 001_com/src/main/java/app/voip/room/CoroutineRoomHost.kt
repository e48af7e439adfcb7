/*
 * Holds one room's host-side state as a coroutine context element and drives live audio push,
 * upload and file teardown. startPush turns pushing on once and launches a loop that sends the
 * shared pushBuffer to LiveService each time pushSignalChannel fires. pushFrame fills that buffer
 * and signals the loop, but only when pushInFlight shows the previous frame has been sent. release
 * updates LiveService with code 3 when a liveId exists, releases the COS upload service, waits for
 * the upload job and closes the file session.
 */
package app.voip.room

import app.getLogger2
import app.live.LiveService
import app.datasource2.DataSourceData
import app.datasource2.ZeroFilledData
import app.holder.Ref
import com.tencent.weread.ds.hear.upload.GetCosCredentialResp
import com.tencent.weread.ds.hear.upload.UploadService
import com.tencent.weread.ds.hear.voip.room.AudioParam
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import java.util.Arrays

class CoroutineRoomHost(
    val fileSink: RoomSketch,
    val liveId: String?,
) : AbstractCoroutineContextElement(CoroutineRoomHost) {
    /**
     * Lets coroutines find the host with coroutineContext[CoroutineRoomHost].
     */
    companion object Key : CoroutineContext.Key<CoroutineRoomHost>

    val uploadJob = atomic<Job?>(null)
    val cosUpload = Ref<UploadService.UploadPartState?>(null)
    val cosCredential = Ref<GetCosCredentialResp?>(null)

    val pushing = atomic(false)

    // copy of the last pushed data
    val pushBuffer = atomic<ZeroFilledData?>(null)

    // signals the push loop; DROP_OLDEST keeps only the newest signal
    val pushSignalChannel = Channel<Boolean>(
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
        onUndeliveredElement = {
            getLogger2().warn("RoomScope", "pushSignalChannel: on undelivered, maybe something wrong")
        }
    )
    /**
     * Set by pushFrame when it takes pushBuffer and cleared by the push loop after sending, so a
     * frame is never overwritten while it is being sent.
     */
    val pushInFlight = atomic(false)

    val activeIds = atomic(setOf<Long>())

    internal suspend fun release() {
        getLogger2().info("RoomScope", "release: host start")
        if (liveId != null && liveId.isNotEmpty()) {
            getLogger2().info("RoomScope", "release: host ready to stop live push")
            LiveService.update(LiveService.LiveConf(3, liveId, AudioParam.DEFAULT))
        }

        getLogger2().info("RoomScope", "release: host ready to release cos")
        cosUpload.value?.service?.release()
        getLogger2().info("RoomScope", "release: host ready to stop upload")
        // cancelAndJoin suspends until the upload job has finished, so the file session is closed
        // only after the upload stops.
        uploadJob.value?.cancelAndJoin()
        getLogger2().info("RoomScope", "release: host ready to close file")
        fileSink.session.close()
    }

    internal suspend fun startPush(scope: RoomScope, param: AudioParam) {
        if (liveId == null || liveId.isEmpty()) return

        // Only the first call gets past this point and launches a push loop; later calls return.
        if (!pushing.compareAndSet(false, true)) return
        LiveService.update(LiveService.LiveConf(4, liveId, param))
        scope.launch {
            try {
                // The signal's value is ignored; each signal sends whatever pushBuffer holds at
                // that moment.
                for (ignore in pushSignalChannel) {
                    pushBuffer.value?.let { LiveService.sendData(it) }
                    // release
                    pushInFlight.value = false
                }
            } catch (e: Throwable) {
                getLogger2().error("RoomScope", "startPush: push failed", e)
            }
        }
    }

    internal suspend fun pushFrame(size: Int, data: DataSourceData?) {
        if (!pushing.value) return

        if (!pushInFlight.compareAndSet(false, true)) {
            getLogger2().info("RoomScope", "compareAndSet: is pushing just ignored")
            return
        }

        // The buffer is allocated from the first call's size and then reused; later size values do
        // not resize it.
        val arr = pushBuffer.value ?: ZeroFilledData(size).also {
            pushBuffer.value = it
        }
        // A null frame is pushed as silence by zeroing the whole buffer.
        if (data != null) data.bytes.copyInto(arr.bytes)
        else Arrays.fill(arr.bytes, 0, arr.bytes.size, 0)
        // The channel uses the default capacity with DROP_OLDEST, so send does not suspend and an
        // unread signal is replaced by the new one.
        pushSignalChannel.send(true)
    }
}
