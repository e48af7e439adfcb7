/*
 * Runs HandleFinishDelayJob on the IO dispatcher, so the sketch upload stays off the caller's
 * thread, and returns whatever that job returns.
 */
package app.recorder

import com.tencent.wehear.business.recorder.RecordViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HandleFinishDeferJob(private val viewModel: RecordViewModel) {
    suspend fun invokeSuspend(): Any? {
        return withContext(Dispatchers.IO) {
            HandleFinishDelayJob(viewModel).invokeSuspend()
        }
    }
}
