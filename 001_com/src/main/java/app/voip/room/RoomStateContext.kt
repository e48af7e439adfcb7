package app.voip.room

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Its Key companion is the context key, so adding another RoomStateContext replaces this one.
 */
public class RoomStateContext(
    hostStatus: HostStatusInfo?
) : AbstractCoroutineContextElement(RoomStateContext) {
    public val state: so.d_2<HostStatusInfo?> = gm.d_2.f(hostStatus)

    public companion object Key : CoroutineContext.Key<RoomStateContext>
}
