/*
 * Keeps asking the audio service to write back loss data until a callback reports code 200 or
 * three seconds pass. A timeout or any other failure is logged and swallowed, while cancellation
 * from outside still propagates.
 */
package app.audio.connect

import com.tencent.wehear.audio.service.AudioServiceConnection
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import app.central.AppLoggers

suspend fun AudioServiceConnection.requestWriteLossDataBack() {
    runCatching {
        var ret = false
        // Ask again every 500 ms until the service confirms, for at most 3 seconds.
        withTimeout(TimeUnit.SECONDS.toMillis(3)) {
            while (!ret) {
                sendCommandOrQueue(
                    command = "COMMEND_WRITE_LOSS_DATA_BACK",
                    extras = null,
                    pendingStrategy = 3,
                ) { ret1, bundle ->
                    AppLoggers.logger().i("AudioServiceConnectEx", "AudioServiceConnection.requestWriteLossDataBack callback. ret:$ret1")
                    if (ret1 == 200) {
                        // Set from the callback, and seen by the loop only at its next check after
                        // the delay. Replies to earlier requests may still arrive afterwards.
                        ret = true
                    }
                }
                delay(TimeUnit.MILLISECONDS.toMillis(500))
            }
        }
    }.onFailure {
        // Outside cancellation is rethrown so the coroutine really stops. The timeout from
        // withTimeout is also a CancellationException, so it is singled out and only logged.
        if (it is CancellationException && it !is TimeoutCancellationException) throw it
        AppLoggers.logger().w("AudioServiceConnectEx", "AudioServiceConnection.requestWriteLossDataBack error. e:${it.stackTraceToString()}")
    }
}
