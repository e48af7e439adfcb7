/*
 * Carries a participant list as a coroutine context element, found through its Key; the list
 * starts empty and is replaced atomically.
 */
package app.voip.room

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

public class ParticipantListContext : AbstractCoroutineContextElement(ParticipantListContext) {
    public val participants: AtomicRef<List<MemberConfInfo>> = atomic(emptyList())

    public companion object Key : CoroutineContext.Key<ParticipantListContext>
}
