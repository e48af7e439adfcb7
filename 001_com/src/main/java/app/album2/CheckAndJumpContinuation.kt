/*
 * Holds the resume state for LyricsFragment.checkAndJumpToCurrentTrack and calls that function
 * again with itself when it is resumed.
 */
package app.album2

import com.tencent.wehear.business.album.LyricsFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CheckAndJumpContinuation(
    val fragment: LyricsFragment, continuation: Continuation<Any?>?
) :
    ContinuationImpl(continuation) {
    var result: Any? = null
    var label = 0
    var arg2: Any? = null
    var arg3: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit of label follows the coroutine convention that marks a continuation
        // as being resumed, not newly created.
        this.label = this.label or Int.MIN_VALUE
        return fragment.checkAndJumpToCurrentTrack(this)
    }
}
