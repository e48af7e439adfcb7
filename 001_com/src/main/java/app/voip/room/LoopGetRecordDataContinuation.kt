/*
 * Keeps the state of RoomActions.loopGetRecordData across suspensions: seven saved values plus a
 * boolean, a long, the resume label and the last result. Resuming stores the result, sets label's
 * sign bit and calls that function again.
 */
package app.voip.room

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.Continuation

@Suppress("FunctionName")
class LoopGetRecordDataContinuation(
    val roomService: RoomActions,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var stepA: Any? = null
    var stepB: Any? = null
    var stepC: Any? = null
    var stepD: Any? = null
    var stepE: Any? = null
    var stepF: Any? = null
    var stepG: Any? = null
    var booleanState: Boolean = false
    var longState: Long = 0L
    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = Integer.MIN_VALUE or this.label
        // The first argument is always null here; the state saved in this object comes through the
        // continuation.
        return roomService.loopGetRecordData(null, this)
    }
}
