/*
 * Keeps the state of RoomActions.loopRefreshMemberListData between suspensions: two saved values,
 * the resume label and the last result. Resuming stores the result, sets label's sign bit and
 * re-enters that function.
 */
package app.voip.room

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.Continuation

@Suppress("FunctionName")
class LoopRefreshMemberListDataContinuation(
    val roomService: RoomActions,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var stepA: Any? = null
    var stepB: Any? = null
    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = Integer.MIN_VALUE or this.label
        return roomService.loopRefreshMemberListData(this)
    }
}
