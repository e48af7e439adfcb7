/*
 * Continuation for AudioOfflineManager.doOffline: when resumed, it stores the result and calls
 * doOffline again with itself and a null first argument. The label, saved slots and progress
 * fields are not read here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.audio.offline

import com.tencent.wehear.module.offline.AudioOfflineManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DoOfflineContinuation(
    val _this: AudioOfflineManager,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var labelBits: Int = 0
    var result: Any? = null
    var savedA: Any? = null
    var savedB: Any? = null
    var savedC: Any? = null
    var savedD: Any? = null
    var savedE: Any? = null
    var state: Int = 0
    var savedProgress: Float = 0f
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val continuation = this
        continuation.result = result
        // Sets the sign bit of labelBits with Integer.MIN_VALUE and keeps the lower bits
        // unchanged.
        continuation.labelBits = continuation.labelBits or Integer.MIN_VALUE
        return _this.doOffline(null, continuation)
    }
}
