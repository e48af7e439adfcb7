/*
 * Coroutine context element that holds the room status in an atomic, found by its Key.
 */
package app.voip.room

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.atomicfu.atomic

class RoomStatusHolder(roomStatusInfo: RoomStatusInfo) :
    AbstractCoroutineContextElement(RoomStatusHolder) {
    val roomStatus = atomic(roomStatusInfo)

    companion object Key : CoroutineContext.Key<RoomStatusHolder>
}
