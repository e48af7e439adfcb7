/*
 * Clears the fragment's pendingRunnable reference first, then calls onFinished on the
 * SttPositionState callback.
 */
package app.album2

import com.tencent.wehear.business.album.LyricsFragment
import album.download.SttPositionState

class ClearAndInvokeRunnable(private val `this$0`: LyricsFragment, private val `$callback`: SttPositionState) :
    Runnable {
    override fun run() {
        `this$0`.pendingRunnable = null
        `$callback`.onFinished()
    }
}
