/*
 * Keeps the state of RoomActions.loopRefreshData between suspensions: two saved values, a long,
 * the resume label and the last result. Resuming stores the result, sets label's sign bit and
 * re-enters that function.
 */
package app.voip.room

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.Continuation

@Suppress("FunctionName")
class LoopRefreshDataContinuation(
    val roomService: RoomActions,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var stepA: Any? = null
    var stepB: Any? = null
    var longState: Long = 0L
    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = Integer.MIN_VALUE or this.label
        return roomService.loopRefreshData(this)
    }
}
