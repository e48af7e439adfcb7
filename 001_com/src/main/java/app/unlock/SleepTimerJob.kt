/*
 * Counts down a sleep timer once per frame into a Compose state, and clears the audio service's
 * timed-off setting when the time runs out unless playback is active.
 */
package app.unlock

import android.os.SystemClock
import androidx.compose.runtime.withFrameMillis
import com.tencent.wehear.audio.service.AudioServiceConnection
import kotlin.coroutines.coroutineContext
import androidx.compose.runtime.MutableState
import org.koin.core.context.GlobalContext

suspend fun sleepTimerJob(remainingMillisState: MutableState<Long>, endTimeMillis: Long) {
    while (true) {
        // wait for the next frame before refreshing the remaining time
        withFrameMillis { it }
        // endTimeMillis must use the elapsedRealtime clock. With end = 10_000 and now = 9_984, the
        // state becomes 16.
        remainingMillisState.value = (endTimeMillis - SystemClock.elapsedRealtime()).toLong()
        if (remainingMillisState.value <= 0) {
            val audioServiceConnection = GlobalContext.get().get<AudioServiceConnection>()
            // If audio is playing and the service is connected, the loop ends without calling
            // setTimedOff.
            if(audioServiceConnection.isPlaying() && audioServiceConnection.connected.value) break
            audioServiceConnection.setTimedOff(0, -1, 0)
            break
        }
    }
}
