/*
 * Keeps the state of a suspended BaseTrackDownloadSelectFragment.submitList call. The L$ fields
 * carry locals across the suspension and label records the resume point. invokeSuspend re-enters
 * submitList with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.album2

import com.tencent.wehear.business.album.BaseTrackDownloadSelectFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// submitList 挂起调用的续体，保存挂起点的状态
class SubmitListContinuation(
    private val `this$0`: BaseTrackDownloadSelectFragment,
    continuation: Continuation<in SubmitListContinuation>
) : ContinuationImpl(continuation as Continuation<Any?>) {
    var `L$0`: Any? = null
    var `L$1`: Any? = null
    var `L$2`: Any? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        this.result = `$result`
        // Setting the sign bit flags the re-entry, while the low bits keep the resume point.
        label = label or Integer.MIN_VALUE
        return `this$0`.submitList(null, this)
    }
}
