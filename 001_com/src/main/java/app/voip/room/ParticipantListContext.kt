package app.voip.room

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Adding another element under this Key replaces this one; the list starts empty.
 */
public class ParticipantListContext : AbstractCoroutineContextElement(ParticipantListContext) {
    public val participants: so.d_2<List<MemberConfInfo>> = gm.d_2.f(emptyList())

    public companion object Key : CoroutineContext.Key<ParticipantListContext>
}
