/*
 * Keeps the host status as a coroutine context element found through its Key; the AtomicRef allows
 * atomic reads and replacement.
 */
package app.voip.room

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

public class RoomStateContext(
    hostStatus: HostStatusInfo
) : AbstractCoroutineContextElement(RoomStateContext) {
    public val state: AtomicRef<HostStatusInfo> = atomic(hostStatus)

    public companion object Key : CoroutineContext.Key<RoomStateContext>
}
