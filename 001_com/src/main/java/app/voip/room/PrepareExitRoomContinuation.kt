/*
 * Keeps the state of RoomActions.prepareExitRoom between suspensions: six saved values, a
 * forceExit flag, two ints, the resume label and the last result. Resuming stores the result, sets
 * label's sign bit and re-enters that function.
 */
package app.voip.room

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.Continuation

@Suppress("FunctionName")
class PrepareExitRoomContinuation(
    val roomService: RoomActions,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var stepA: Any? = null
    var stepB: Any? = null
    var stepC: Any? = null
    var stepD: Any? = null
    var stepE: Any? = null
    var stepF: Any? = null
    var forceExit: Boolean = false
    var firstIntState: Int = 0
    var secondIntState: Int = 0
    var label: Int = 0

    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = Integer.MIN_VALUE or this.label
        // The first argument is always false here, whatever forceExit holds.
        return roomService.prepareExitRoom(false, this)
    }
}
