/*
 * Holds a member's status as a coroutine context element, found through its companion Key; the
 * AtomicRef lets code running in that context swap the status atomically.
 */
package app.voip.room

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

public class MemberStateContext(
    memberStatus: MemberStatusInfo
) : AbstractCoroutineContextElement(MemberStateContext) {
    public val state: AtomicRef<MemberStatusInfo> = atomic(memberStatus)

    public companion object Key : CoroutineContext.Key<MemberStateContext>
}
