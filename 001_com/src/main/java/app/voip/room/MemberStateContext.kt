package app.voip.room

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Adding another MemberStateContext replaces this one; state starts from the given status, which
 * may be null.
 */
public class MemberStateContext(
    memberStatus: MemberStatusInfo?
) : AbstractCoroutineContextElement(MemberStateContext) {
    public val state: so.d_2<MemberStatusInfo?> = gm.d_2.f(memberStatus)

    public companion object Key : CoroutineContext.Key<MemberStateContext>
}
