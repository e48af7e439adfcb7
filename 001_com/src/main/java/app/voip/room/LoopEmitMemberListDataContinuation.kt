/*
 * Keeps the state of RoomActions.loopEmitMemberListData between suspensions: six saved values, the
 * resume label and the last result. Resuming stores the result and calls that function again with
 * this object.
 */
package app.voip.room

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.Continuation

@Suppress("FunctionName")
class LoopEmitMemberListDataContinuation(
    val roomActions: RoomActions,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var stepA: Any? = null
    var stepB: Any? = null
    var stepC: Any? = null
    var stepD: Any? = null
    var stepE: Any? = null
    var stepF: Any? = null
    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks a resumption for the re-entered function; the low bits still hold the
        // resume point.
        this.label = Integer.MIN_VALUE or this.label
        return roomActions.loopEmitMemberListData(this)
    }
}
